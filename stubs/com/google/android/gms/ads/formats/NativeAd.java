package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in of Google Mobile Ads' formats.NativeAd (the older native format): its Image. */
public abstract class NativeAd {
    /** An image of the ad. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
