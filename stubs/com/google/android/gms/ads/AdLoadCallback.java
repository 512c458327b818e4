package com.google.android.gms.ads;

/** Stand-in of Google Mobile Ads' AdLoadCallback: the result of a full-screen ad load. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
