/*
 * In this stub, initialize ignores its context and application code and has an empty body.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point. With no ad service here there is nothing to start.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
