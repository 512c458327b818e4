package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in of Google Mobile Ads' MobileAds: initialising does nothing, there is no SDK to start. */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
