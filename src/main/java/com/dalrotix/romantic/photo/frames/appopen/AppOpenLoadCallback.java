/*
 * Stores a freshly loaded app-open ad and its load time in milliseconds straight into
 * AppOpenManager's fields; a failed load uses the superclass's default and leaves both fields as
 * they were.
 */
package com.dalrotix.romantic.photo.frames.appopen;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Keeps a loaded app-open ad and its load time on the AppOpenManager. */
class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    final AppOpenManager manager;

    AppOpenLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        manager.appOpenAd = ad;
        manager.adLoadTime = (new Date()).getTime();
    }
}
