/*
 * Connects SingleFramesListActivity's watch-video download to the ads manager's rewarded ad. The
 * three callbacks share state only through the activity's videoDialog, pendingVideo and
 * pendingIndex fields.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

/**
 * The rewarded ad of SingleFramesListActivity's watch-video download: the reward sets pendingVideo, and closing the ad
 * downloads the frame at pendingIndex 300 ms later if it was set. A late load shows the ad only
 * while the loading dialog is still up.
 */
class RewardCallback implements AdsManager.AdCallback {
    final SingleFramesListActivity activity;

    RewardCallback(SingleFramesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.videoDialog != null && activity.videoDialog.isShowing()) {
                // The dialog is dismissed 100 ms after showRewardedAd is called, not before it.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissLoadingDialog, 100L);
                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEarnedReward() {
        activity.pendingVideo = true;
    }

    @Override
    public void onAdDismissed() {
        try {
            if (activity.pendingVideo) {
                // pendingIndex is read when the posted call runs, not at dismissal, so a change
                // within those 300 ms picks a different frame.
                new Handler(Looper.getMainLooper()).postDelayed(this::downloadFrame, 300L);
            }
            if (activity.videoDialog != null && activity.videoDialog.isShowing()) {
                activity.videoDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFrame() {
        activity.downloadFrame(activity.pendingIndex);
    }

    private void dismissLoadingDialog() {
        // onAdDismissed may already have dismissed the dialog by the time this runs;
        // Dialog.dismiss on a dismissed dialog does nothing.
        activity.videoDialog.dismiss();
    }
}
