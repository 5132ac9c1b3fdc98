/*
 * getVideoController returns a new controller on each call, and that controller always reports no
 * video.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * Stand-in for the ad SDK's app-install native ad, as AdLoader's placeholder fills it.
 */
public class NativeAppInstallAd extends NativeAd {
    private final Image icon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              List<Image> images, Image icon) {
        super(headline, body, callToAction, images);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
