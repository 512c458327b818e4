/*
 * Requests one native ad with the app's native ad unit id and keeps it in a static field, so
 * ExitActivity can read it without holding the loader. start begins a request, stopLoading makes
 * later results be dropped, and release clears the listener and context. A newly arrived ad
 * replaces the kept one and destroys it.
 */
package com.dalrotix.romantic.photo.frames.exitpage_new;

import android.content.Context;

import com.dalrotix.romantic.photo.frames.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import listeners.LoadListener;

/**
 * Loads the exit page's native ad ahead, while the home screen is up. The listener hears
 * onLoaded when the ad arrives and onFailed when none does; ExitActivity shows the ad kept here.
 */
public class ExitPageLoader {

    /**
     * Static, so every loader shares it. It holds at most one ad, and the older one is destroyed
     * when it is replaced.
     */
    private static NativeAd exitNativeAd;

    private Context context;
    private LoadListener listener;
    private boolean stopped;

    public ExitPageLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static NativeAd getNativeAd() {
        return exitNativeAd;
    }

    public void start() {
        // Resetting the flag lets a loader that was stopped be started again.
        stopped = false;
        new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(this::onAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (!stopped && listener != null) listener.onFailed();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void onAdLoaded(NativeAd nativeAd) {
        if (stopped) {
            // An ad that arrives after stopLoading is destroyed here rather than kept or reported.
            nativeAd.destroy();
            return;
        }
        // The previous ad is destroyed before it is overwritten, so only the newest one stays
        // alive.
        if (exitNativeAd != null) exitNativeAd.destroy();
        exitNativeAd = nativeAd;
        if (listener != null) listener.onLoaded();
    }

    /**
     * Results that arrive after this are dropped.
     */
    public void stopLoading() {
        stopped = true;
    }

    /**
     * release does not set stopped. An ad that arrives later is still stored in the static field,
     * but no listener is told.
     */
    public void release() {
        listener = null;
        context = null;
    }
}
