package com.google.android.gms.ads;

/** Stand-in of Google Mobile Ads' AdError: a failed load or show. */
public class AdError {
    /**
     * Code and message are dropped here, while the SDK's AdError keeps them for getCode and
     * getMessage.
     */
    public AdError(int code, String message) {
    }
}
