package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in of Google Mobile Ads' AdSize: a banner's width and height in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int height;

    private AdSize(int width, int height) {
        // The width is dropped here, while the SDK's AdSize keeps it for getWidth.
        this.height = height;
    }

    /** An adaptive banner: the given width, about a seventh as high (50 to 90 dp). */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 7)));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
