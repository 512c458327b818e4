package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in of Google Mobile Ads' AdView: a banner; see BaseAdView. */
public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
