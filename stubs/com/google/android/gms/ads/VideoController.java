/*
 * hasVideoContent is fixed at false in this stub, unlike the SDK, which reports whether the loaded
 * ad has video.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's video controller. The placeholder ads have no video.
 */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
