/*
 * loadAd records the request and sets latest at once, but isLoaded turns true only after the main
 * looper runs the posted task.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the ad SDK's interstitial ad. No ad is fetched: a load completes on the main
 * looper, and show() puts up a toast that stands for the ad and spends it until the next load.
 */
public class InterstitialAd {
    /** The interstitial that last asked for an ad, so that tests can read its request. */
    public static InterstitialAd latest;

    private final Context context;
    private String adUnitId;
    private AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdRequest getRequest() {
        return request;
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        latest = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Toast.makeText(context, "Interstitial ad placeholder (" + adUnitId + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
