package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import com.dalrotix.romantic.photo.frames.R;

/**
 * Unlocks the frame at frameIndex after the ad is dismissed, but only if onAdShown was called
 * before that.
 */
class FrameUnlockCallback implements AdsManager.AdCallback {
    final PngFramesActivity activity;
    final int frameIndex;

    FrameUnlockCallback(PngFramesActivity pngFramesActivity, int i) {
        this.activity = pngFramesActivity;
        this.frameIndex = i;
    }

    @Override
    public void onAdLoaded() {
        try {
            if (this.activity.fullscreenDialog == null || !this.activity.fullscreenDialog.isShowing()) {
                return;
            }
            // fullscreenDialog closes 100 ms later on the main thread, after showInterstitial is
            // called. Nothing is shown if the dialog is already gone.
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissProgress, 100);
            RomanticApplication.getInstance().getAdsManager().showInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        this.activity.fullscreenDialog.dismiss();
    }

    @Override
    public void onAdShown() {
        // This is the flag unlockFrame checks. Without it, dismissing the ad leaves the frame
        // locked.
        this.activity.isSnapshotTaken = true;
    }

    @Override
    public void onAdFailedToShow() {
    }

    @Override
    public void onAdDismissed() {
        // The unlock runs on the main thread 500 ms after dismissal.
        new Handler(Looper.getMainLooper()).postDelayed(() -> unlockFrame(this.frameIndex), 500);
    }

    // Stores the frame as free and restarts the activity so the list shows it unlocked
    private void unlockFrame(int i) {
        try {
            if (this.activity.isSnapshotTaken) {
                // With no adHelper the unlock is stored in preferences and the activity
                // relaunches. Otherwise setupDownloads is called instead.
                if (this.activity.adHelper == null) {
                    this.activity.prefsEditor = this.activity.appPreferences.edit();
                    // The key number is 1-based, so index 0 is stored under the key formatted with
                    // 1.
                    this.activity.prefsEditor.putString(this.activity.getString(R.string.frameLockKey, i + 1), "free");
                    this.activity.prefsEditor.apply();
                    // The activity relaunches with its own intent plus notifyPosition, the restart
                    // flags and, when a layout manager exists, its saved state under "rPosition".
                    Intent intent = this.activity.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("notifyPosition", i);
                    bundle.putBoolean("isRestartCase", true);
                    bundle.putBoolean("isFreshFrameUnlocked", true);
                    bundle.putBoolean("isNewFrameUnLocked", true);
                    if (this.activity.frameRecycler.getLayoutManager() != null) {
                        bundle.putParcelable("rPosition", this.activity.frameRecycler.getLayoutManager().onSaveInstanceState());
                    }
                    intent.putExtras(bundle);
                    // Together with overridePendingTransition(0, 0) after finish and after
                    // startActivity, the relaunch plays no transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    this.activity.finish();
                    this.activity.overridePendingTransition(0, 0);
                    this.activity.startActivity(intent);
                    this.activity.overridePendingTransition(0, 0);
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.stringUpperU), 0).show();
                } else {
                    this.activity.setupDownloads();
                }
            }
            // The dialog is closed in every case, whether or not the frame was unlocked.
            if (this.activity.fullscreenDialog != null) {
                if (this.activity.fullscreenDialog.isShowing()) {
                    this.activity.fullscreenDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
