/*
 * Reacts to interstitial ad events from AdsManager on behalf of FramesEditActivity. A loaded ad is
 * shown only while the activity's loading dialog is up, and that dialog is dismissed shortly
 * after. When an ad that was shown is dismissed, the activity resumes loading through
 * startLoading, first creating its download listener if there is none.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

class InterstitialAdListener implements AdsManager.AdCallback {
    final FramesEditActivity activity;

    InterstitialAdListener(FramesEditActivity activity) {
        this.activity = activity;
    }

    private void continueAfterAd() {
        activity.startLoading();
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                // The dialog dismissal is posted 100 ms later on the main thread, while the ad is
                // shown right away.
                new Handler(Looper.getMainLooper()).postDelayed(this::dismissLoadingDialog, 100);
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown() {
        activity.interstitialOpened = true;
    }

    @Override
    public void onAdClicked() {
        // Interstitial ad clicked
    }

    @Override
    public void onAdDismissed() {
        try {
            // Only onAdShown sets interstitialOpened, so a close without an open does not resume
            // loading.
            if (activity.interstitialOpened) {
                // Create download listener if not already created
                if (activity.imageLoadListener == null) {
                    activity.pendingAdShow = true;
                    activity.createDownloadListener();
                }

                // startLoading runs 300 ms later on the main thread, while the dialog below is
                // dismissed at once.
                new Handler(Looper.getMainLooper()).postDelayed(this::continueAfterAd, 300);
            }

            if (activity.loadingDialog != null && activity.loadingDialog.isDialogShowing()) {
                activity.loadingDialog.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {
        activity.loadingDialog.dismissDialog();
    }
}
