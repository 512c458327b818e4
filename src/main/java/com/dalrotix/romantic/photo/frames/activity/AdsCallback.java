/*
 * Rewarded-ad callback that AllFramesActivity registers before a frame download. It links ad
 * events to the download through the activity's pendingDownload flag and progressDialog. A load
 * while the progress dialog is still showing shows the ad, earning the reward sets the flag, and
 * closing the ad starts the download only when the flag was set.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

class AdsCallback implements AdsManager.AdCallback {
    final AllFramesActivity activity;

    @Override
    public void onUserEarnedReward() {
        activity.pendingDownload = true;
    }

    @Override
    public void onAdFailedToShow() {
    }

    AdsCallback(AllFramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissed() {
        try {
            if (activity.pendingDownload) {
                new Handler(Looper.getMainLooper()).postDelayed(this::startDownloadDelayed, 300L);
            }
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                // If the user already closed the progress dialog, the loaded ad is not shown.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissProgress, 100L);
                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startDownloadDelayed() {
        activity.startDownload();
    }

    private void dismissProgress() {
        activity.progressDialog.dismiss();
    }

}
