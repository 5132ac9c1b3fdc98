/*
 * Requests one native ad in either the app-install or the content format and places whichever
 * arrives into a caller-supplied container. The static adLoaded flag is cleared at each request,
 * set by either success callback, and cleared again on failure, when the container is also hidden.
 * Each inflate helper fills a freshly inflated layout with the ad's text, images and call to
 * action, registers those views with the ad view, and attaches the ad object last.
 * Non-personalized requests carry the npa extra, as the interstitial path does.
 */
package com.garvelix.cartoonphoto.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelix.cartoonphoto.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdLoader {
    /**
     * Shared by all loads; once a callback runs, it reflects only the outcome of the latest
     * request.
     */
    public static boolean adLoaded;

    public static void loadNativeAd(final Activity activity, final LinearLayout container,
                                    boolean personalizedAds) {
        // Cleared before the request so that a success from an earlier request does not read as
        // loaded.
        adLoaded = false;

        // Set video options for the ads.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // Both format listeners are registered, so either kind can fill the request, and both
        // write into the same container.
        AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000")
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        adLoaded = true;
                        NativeAppInstallAdView adView = inflateAppInstallAd(activity, appInstallAd);
                        // Clearing first keeps only one ad in the container when a later load
                        // succeeds.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        adLoaded = true;
                        NativeContentAdView adView = inflateContentAd(activity, contentAd);
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoaded = false;
                        // GONE frees the space instead of leaving an empty box on screen.
                        container.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        AdRequest.Builder adRequestBuilder;

        // Uses the same npa extra as AdPreferences.load, so both ad paths treat the consent flag
        // alike.
        if (personalizedAds) {
            adRequestBuilder = new AdRequest.Builder();
        } else {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // The request is asynchronous; the listeners above run later.
        adLoader.loadAd(adRequestBuilder.build());
    }

    private static NativeAppInstallAdView inflateAppInstallAd(Activity activity,
                                                              NativeAppInstallAd nativeAppInstallAd) {
        // Read before the views are bound so the media branch below can choose between video and a
        // still image.
        VideoController vc = nativeAppInstallAd.getVideoController();
        NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) activity.getLayoutInflater()
                .inflate(R.layout.layout_admob_native_app_install_ad, null);

        // Registering each asset view tells the ad view which child shows which asset.
        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.appinstall_headline));
        appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.appinstall_body));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.appinstall_call_to_action));
        appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.appinstall_app_icon));

        ((TextView) appInstallAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) appInstallAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) appInstallAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) appInstallAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = appInstallAdView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = appInstallAdView.findViewById(R.id.appinstall_image);

        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (vc.hasVideoContent()) {
            // With video, the MediaView plays it and the still image is hidden; without video,
            // only the first image in the list is shown.
            appInstallAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            appInstallAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            // An empty image list leaves the image view blank but visible.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Called only after every asset view has been filled and registered.
        appInstallAdView.setNativeAd(nativeAppInstallAd);
        return appInstallAdView;
    }

    /**
     * Same binding as the app-install path, with a logo instead of an icon and no video branch.
     */
    private static NativeContentAdView inflateContentAd(Activity activity, NativeContentAd nativeContentAd) {
        NativeContentAdView contentAdView = (NativeContentAdView) activity.getLayoutInflater()
                .inflate(R.layout.layout_admob_native_content_ad, null);

        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(contentAdView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));

        ((TextView) contentAdView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) contentAdView.getBodyView()).setText(nativeContentAd.getBody());
        ((Button) contentAdView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used; an empty list leaves the image view empty.
        if (images.size() > 0) {
            ((ImageView) contentAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Hide the logo view when the ad has no logo.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            contentAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            contentAdView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        contentAdView.setNativeAd(nativeContentAd);
        return contentAdView;
    }
}
