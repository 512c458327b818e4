/*
 * Receives the interstitial callbacks registered in ShapeCropActivity.onAdFinished and continues
 * the unlock flow in that activity. onAdShown records that the ad appeared. Half a second after
 * dismissal or failure, showResultAfterAd downloads the selected frame, or relaunches a destroyed
 * activity, but only if the ad was shown.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

class ShapeCropAdListener implements AdsManager.AdCallback {
    final ShapeCropActivity activity;

    /**
     * Mirrors ShapeCropActivity.restartActivity, then dismisses the progress dialog whether or not
     * anything was downloaded.
     */
    private void showResultAfterAd() {
        try {
            if (activity.adShown) {
                if (activity.disposables == null) {
                    Intent intent = activity.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("selected_position", activity.selectedPosition);
                    bundle.putBoolean("isRestartCase", true);
                    bundle.putBoolean("isFreshFrameUnlocked", true);
                    bundle.putBoolean("isNewFrameUnLocked", true);
                    if (activity.recyclerView.getLayoutManager() != null) {
                        bundle.putParcelable("rPosition", activity.recyclerView.getLayoutManager().onSaveInstanceState());
                    }

                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                } else {
                    activity.checkStorageAndDownload();
                }
            }

            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The ad is shown only while the activity's progress dialog is up, meaning it is still
     * waiting; the dialog is dismissed 100 ms later.
     */
    @Override
    public void onAdLoaded() {
        try {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                    this.dismissPrompt();
                }, 100L);
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ShapeCropAdListener(ShapeCropActivity activity) {
        this.activity = activity;
    }

    private void dismissPrompt() {
        activity.progressDialog.dismiss();
    }

    /**
     * adShown was cleared in onAdFinished, so after a failure showResultAfterAd only dismisses the
     * progress dialog.
     */
    @Override
    public void onAdFailed() {
        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            this.showResultAfterAd();
        }, 500L);
    }

    @Override
    public void onAdDismissed() {
        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            this.showResultAfterAd();
        }, 500L);
    }

    @Override
    public void onAdShown() {
        activity.adShown = true;
    }
}
