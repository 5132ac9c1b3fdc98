package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad SDK's AdMob adapter class. The app only uses it as the key under which
 * AdRequest.Builder keeps its network extras bundle.
 */
public class AdMobAdapter {
}
