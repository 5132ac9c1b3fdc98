/*
 * Each loadAd posts deliver to the main looper, which either reports error 3 through the
 * AdListener when failLoads is set or gives one placeholder ad to a format listener; the context,
 * ad unit and native options are ignored.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's native ad loader. It fetches nothing: each load delivers, on the main
 * looper, a placeholder ad of the registered formats in turn, whose texts say that it is a
 * placeholder and whose pictures are plain solid colours.
 */
public class AdLoader {
    /** Set by tests only: makes every load fail. */
    public static boolean failLoads;
    /** Set by tests only: delivers ads with no images. */
    public static boolean noImages;
    private static int loads;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    private void deliver() {
        if (failLoads) {
            adListener.onAdFailedToLoad(3); // no fill
            return;
        }
        List<NativeAd.Image> images = noImages ? Collections.<NativeAd.Image>emptyList()
                : Collections.singletonList(new NativeAd.Image(new ColorDrawable(Color.LTGRAY)));
        // The counter is static, so formats alternate across all loaders, and a loader with only
        // one format listener always gets that format.
        if ((loads++ % 2 == 0 && appInstallListener != null) || contentListener == null) {
            appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd("App install ad placeholder",
                    "This placeholder stands for an app-install ad.", "Install (placeholder)", images,
                    new NativeAd.Image(new ColorDrawable(Color.BLUE))));
        } else {
            contentListener.onContentAdLoaded(new NativeContentAd("Content ad placeholder",
                    "This placeholder stands for a content ad.", "Open (placeholder)", images,
                    new NativeAd.Image(new ColorDrawable(Color.RED))));
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
