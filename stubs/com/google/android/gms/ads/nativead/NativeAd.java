package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in of Google Mobile Ads' native ad (nativead.NativeAd). Only AdLoader makes one, when a
 * test set AdFill.fill: plain placeholder text and a solid icon.
 */
public class NativeAd {
    public NativeAd(Context context) {
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "A placeholder native ad.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image(new ColorDrawable(Color.rgb(255, 152, 0)));
    }

    /**
     * This does nothing here, while the SDK's destroy releases the ad's resources.
     */
    public void destroy() {
    }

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

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
