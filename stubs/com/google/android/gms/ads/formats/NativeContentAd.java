/*
 * A concrete holder of fixed assets, unlike the SDK's abstract NativeContentAd with abstract
 * getters.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Stand-in for the ad SDK's content native ad, as AdLoader's placeholder fills it.
 */
public class NativeContentAd extends NativeAd {
    private final Image logo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           List<Image> images, Image logo) {
        super(headline, body, callToAction, images);
        this.logo = logo;
    }

    public Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
