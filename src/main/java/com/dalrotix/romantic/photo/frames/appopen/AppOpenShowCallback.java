/*
 * isShowingAd is static on AppOpenManager, so it covers every instance; the count and time written
 * here persist across launches in the manager's preferences.
 */
package com.dalrotix.romantic.photo.frames.appopen;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

/**
 * Events of a shown app-open ad: counts the show in the preferences tryShowAd reads, and when the
 * ad closes drops it, loads the next one and leaves the splash screen for MainActivity.
 */
class AppOpenShowCallback extends FullScreenContentCallback {
    final AppOpenManager manager;

    AppOpenShowCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isShowingAd = true;
        // The field is raised first and then saved, so the in-memory count and the stored value
        // stay equal.
        manager.adShownTimes++;
        SharedPreferences.Editor editor = manager.preferences.edit();
        editor.putInt("adShownTimes", manager.adShownTimes);
        editor.putLong("adShownTime", (new Date()).getTime());
        editor.apply();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        closed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        closed();
    }

    /**
     * Dismissal and failure share one path, so the splash screen is left even when the ad cannot
     * show, and the next ad is requested before that.
     */
    private void closed() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
        manager.openMainFromSplash();
    }
}
