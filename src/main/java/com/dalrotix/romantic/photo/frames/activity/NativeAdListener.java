/*
 * An AdListener that overrides no callback, so every ad event gets AdListener's own handling.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to the native ad request of one list slot. A failed load leaves the slot's placeholder
 * as it is; a loaded ad reaches the slot through the loader's native-ad listener.
 */
class NativeAdListener extends AdListener {
    /**
     * Neither argument is kept.
     */
    NativeAdListener(Context context, int slot) {
    }
}
