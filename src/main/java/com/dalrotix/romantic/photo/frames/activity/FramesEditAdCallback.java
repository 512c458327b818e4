package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

/**
 * Ad callback for PhotoFramesEditActivity. The isBusy flag set in onAdShown decides whether the
 * download resumes after the ad is dismissed.
 */
class FramesEditAdCallback implements AdsManager.AdCallback {
    final PhotoFramesEditActivity activity;

    FramesEditAdCallback(PhotoFramesEditActivity photoFramesEditActivity) {
        this.activity = photoFramesEditActivity;
    }

    @Override
    public void onAdLoaded() {
        try {
            // The loaded ad is shown only while secondDialog is on screen. If the dialog is
            // already gone, the ad is dropped.
            if (this.activity.secondDialog == null || !this.activity.secondDialog.isShowing()) {
                return;
            }
            // The progress dialog closes 100 ms later on the main thread, after showInterstitial has
            // been called.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissProgress, 100);
            RomanticApplication.getInstance().getAdsManager().showInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShown() {
        this.activity.isBusy = true;
    }

    @Override
    public void onAdDismissed() {
        try {
            if (this.activity.isBusy) {
                // startDownload runs 300 ms after dismissal, and only if onAdShown set isBusy.
                new Handler(Looper.getMainLooper()).postDelayed(this::resumeAfterAd, 300);
            }
            if (this.activity.secondDialog != null) {
                if (this.activity.secondDialog.isShowing()) {
                    this.activity.secondDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeAfterAd() {
        this.activity.startDownload();
    }

    private void dismissProgress() {
        this.activity.secondDialog.dismiss();
    }

    @Override
    public void onAdFailedToShow() {
    }
}
