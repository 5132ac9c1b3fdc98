/*
 * The builder keeps startMuted, but no getter exposes it, unlike the SDK's getStartMuted.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's video options; the placeholder ads have no video to apply them to.
 */
public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
