package com.google.android.gms.ads;

/** Stand-in of Google Mobile Ads' VideoOptions: options of native video (kept, unused). */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
