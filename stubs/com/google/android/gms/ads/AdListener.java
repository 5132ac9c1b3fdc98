/*
 * Only the failure callback exists in this stub, with an empty body; the SDK's listener has more.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad listener.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
