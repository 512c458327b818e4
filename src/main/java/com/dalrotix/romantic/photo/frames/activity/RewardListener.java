/*
 * Connects DoubleFramesListActivity's watch-video download to the ads manager's rewarded ad. The
 * three callbacks share state only through the activity's loadingDialog, rewardPending and
 * selectedPosition fields.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

/**
 * The rewarded ad of DoubleFramesListActivity's watch-video download: the reward sets rewardPending, and closing the ad
 * downloads the frame at selectedPosition 300 ms later if it was set. A late load shows the ad only
 * while the loading dialog is still up.
 */
class RewardListener implements AdsManager.AdCallback {
    final DoubleFramesListActivity activity;

    RewardListener(DoubleFramesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                // The loading dialog is dismissed 100 ms after showRewardedAd is called rather
                // than before it.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissLoadingDialog, 100L);
                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserEarnedReward() {
        activity.rewardPending = true;
    }

    @Override
    public void onAdDismissed() {
        try {
            if (activity.rewardPending) {
                // selectedPosition is read when the posted call runs, not at dismissal, so a
                // change in those 300 ms downloads a different frame.
                new Handler(Looper.getMainLooper()).postDelayed(this::downloadFrame, 300L);
            }
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadFrame() {
        activity.downloadFrame(activity.selectedPosition);
    }

    private void dismissLoadingDialog() {
        // onAdDismissed may have dismissed the dialog already; calling Dialog.dismiss again on it
        // has no effect.
        activity.loadingDialog.dismiss();
    }
}
