package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in of Google Mobile Ads' formats.UnifiedNativeAd. Only AdLoader makes one, when a test
 * set AdFill.fill: plain placeholder text and a solid icon.
 */
public class UnifiedNativeAd extends NativeAd {
    public UnifiedNativeAd(Context context) {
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

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
