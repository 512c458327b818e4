/*
 * Handles interstitial events from AdsManager for FramesActivity and runs the multi-frame download
 * around the ad. onAdShown records that the ad was seen. onAdDismissed then creates the download
 * task if needed and starts it 300 ms later; if no ad was seen, it drops a full select-all
 * selection instead. onAdLoaded acts only while the activity's loading dialog is showing, and
 * onAdFailed is treated as a dismissal under the same condition.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import tasks.AsyncLoader;

import com.dalrotix.romantic.photo.frames.R;

class AdsDialogListener implements AdsManager.AdCallback {
    final FramesActivity activity;

    AdsDialogListener(FramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                Handler handler = new Handler(Looper.getMainLooper());
                // The loading dialog is closed 100 ms later, while the interstitial is requested
                // at once.
                handler.postDelayed(this::dismissLoadingDialog, 100);
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onAdFailed() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            // When the ad failed, onAdShown normally has not run since onAdDialogContinue reset
            // pendingAdDownload, so the dismissal path drops the selection rather than
            // downloading.
            onAdDismissed();
        }
    }

    @Override
    public void onAdDismissed() {
        try {
            // The download starts only if the ad was shown. Otherwise a full select-all
            // selection is dropped.
            if (activity.pendingAdDownload) {
                if (activity.downloadTask == null) {
                    // With startDownloadAfterLoad set, the finished or cancelled task restarts the
                    // activity instead of patching the list.
                    activity.startDownloadAfterLoad = true;
                    activity.createDownloadTask();
                }
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(this::showProgressAndStart, 300);
            } else {
                try {
                    if (activity.selectCountText.getText().toString().equals(activity.getString(R.string.selectFrames))) {
                        if (activity.selectedItems.size() == activity.cardItems.size()) {
                            activity.selectedItems.clear();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown() {
        activity.pendingAdDownload = true;
    }

    private void showProgressAndStart() {
        try {
            // The selection may have been cleared meanwhile, for example by a dialog dismissal
            // listener; then nothing starts.
            if (activity.selectedItems.size() > 0) {
                activity.showProgressDialog();
                AsyncLoader.execute(activity.downloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
