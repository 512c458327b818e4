package com.google.android.gms.ads;

/** Stand-in of Google Mobile Ads' AdListener: banner and native load events, all empty by default. */
public abstract class AdListener {
    /**
     * This stub has only the two load events, while the SDK's AdListener also has onAdClicked,
     * onAdClosed, onAdOpened and onAdImpression.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
