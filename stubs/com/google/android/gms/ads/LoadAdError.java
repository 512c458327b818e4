package com.google.android.gms.ads;

/** Stand-in of Google Mobile Ads' LoadAdError: why a load failed (here always no fill). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
