/*
 * Static consent state shared across the process by the ad classes; the fields stay false or null
 * until set.
 */
package com.garvelix.cartoonphoto.ads;

import com.google.ads.consent.ConsentStatus;

public class ConsentSettings {
    public static boolean isEea;
    public static boolean personalizedAds;
    public static ConsentStatus consentStatus;
}
