/*
 * Holds one interstitial and the consent choice in static fields shared by every screen, so one
 * screen can load an ad and another can show it.
 */
package com.garvelix.cartoonphoto.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdPreferences {
    private static InterstitialAd interstitialAd;
    private static Activity savedActivity;

    /**
     * Keeps the activity and the consent choice that loadAds later requests with.
     */
    public static void save(Activity activity, boolean personalizedAds) {
        savedActivity = activity;
        ConsentSettings.personalizedAds = personalizedAds;
    }

    /**
     * True once a consent choice has been saved, which ad requests must honour.
     */
    public static boolean hasConsentChoice() {
        // Set only by save; a null activity passed to save still reads as no choice.
        return savedActivity != null;
    }

    public static void loadAds() {
        // Must follow save; otherwise the activity handed to InterstitialAd is null.
        load(savedActivity, ConsentSettings.personalizedAds);
    }

    public static void load(Activity activity, boolean personalizedAds) {
        interstitialAd = new InterstitialAd(activity);
        // Each load replaces the previous interstitial, whether or not it had loaded.
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest;

        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        interstitialAd.loadAd(adRequest);
    }

    public static boolean isLoaded() {
        // False both before any load and while a request is still pending.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void show() {
        // Needs a prior load, or interstitialAd is null; callers check isLoaded first.
        interstitialAd.show();
    }
}
