/*
 * Handles rewarded-ad events for the download flow on MainActivity. onUserEarnedReward sets the
 * activity's rewardEarned flag, and onAdDismissed reads it. With a reward, onAdDismissed makes
 * sure a download task exists and starts it 300 ms later on the main looper; without one, it may
 * empty the selection. In both cases it then closes the ad loading dialog. onAdLoaded shows the
 * rewarded ad only while that dialog is still open, and onAdFailed goes through onAdDismissed
 * under the same condition.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import tasks.AsyncLoader;

import com.dalrotix.romantic.photo.frames.R;

class DownloadAdCallback implements AdsManager.AdCallback {
    @Override
    public void onAdFailed() {
        // Acts only while the loading dialog is showing, so a failure reported after it has closed
        // is ignored. A failure is treated like a dismissal without reward, unless rewardEarned
        // was already set.
        if (activity.adLoadingDialog != null && activity.adLoadingDialog.isShowing()) {
            onAdDismissed();
        }
    }

    @Override
    public void onUserEarnedReward() {
        activity.rewardEarned = true;
    }

    @Override
    public void onAdDismissed() {
        try {
            if (activity.rewardEarned) {
                // Created here only when missing, so the delayed save has a task to run; an
                // existing task is reused.
                if (activity.downloadTask == null) {
                    activity.createDownloadTask();
                }
                new Handler(Looper.getMainLooper()).postDelayed(this::saveAfterInterstitial, 300L);
            } else {
                Thread thread = new Thread(this::clearIfAllSelected);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }
            if (activity.adLoadingDialog != null && activity.adLoadingDialog.isShowing()) {
                activity.adLoadingDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void saveAfterInterstitial() {
        try {
            // Nothing is downloaded if the selection was emptied during the 300 ms delay.
            if (activity.selectedItems.size() > 0) {
                activity.showDownloadDialog();
                AsyncLoader.execute(activity.downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearIfAllSelected() {
        try {
            // Empties the selection only when the prompt shows the select-all message and every
            // frame item is selected. This undoes a full selection that was not paid for with a
            // reward, while a partial selection is kept.
            if (activity.messageText.getText().toString().equals(activity.getString(R.string.select_all_message))) {
                if (activity.selectedItems.size() == activity.frameItems.size()) {
                    activity.selectedItems.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.adLoadingDialog != null && activity.adLoadingDialog.isShowing()) {
                // The dialog closes 100 ms later, while the rewarded ad is requested at once.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissLoadingDialog, 100L);
                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        activity.adLoadingDialog.dismiss();
    }

    DownloadAdCallback(final MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;
}
