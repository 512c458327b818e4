package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager.AdCallback;

import com.dalrotix.romantic.photo.frames.R;

/* Callback handler invoked for ad events.
   When the ad closes after unlocking was allowed, the frame at unlockPosition
   is marked as free and the activity is restarted. */
class FrameUnlockAdCallback implements AdCallback {
    final ColorSplashEffectActivity activity;
    final int unlockPosition;

    // Unlock the frame at the specified position and refresh the activity.
    private void unlockFrame(int position) {
        try {
            // This callback sets isUnlockAllowed only in onAdShown, so closing an ad that never
            // opened unlocks nothing.
            if (activity.isUnlockAllowed) {
                if (activity.disposables == null) {
                    activity.prefsEditor = activity.preferences.edit(); // Initialize SharedPreferences.Editor
                    // The key uses the one-based position, so position 0 writes the key for frame
                    // 1.
                    activity.prefsEditor.putString(activity.getString(R.string.frameKeyFormat,
                            position + 1), "free"); // mark the frame as free
                    activity.prefsEditor.apply(); // save changes
                    // The restart reuses the current intent, so its existing extras stay and the
                    // bundle below overwrites any matching keys.
                    Intent intent = activity.getIntent(); // Get current Intent
                    Bundle bundle = new Bundle(); // Prepare next activity data

                    bundle.putInt("selectedPosition", position);
                    bundle.putBoolean("isRestartCase", true);
                    bundle.putBoolean("isNewFrameUnLocked", true);
                    bundle.putIntegerArrayList("downloadedItemPositionsArrayList", activity.downloadedPositions);
                    bundle.putStringArrayList("downloadedItemPathsArrayList", activity.downloadedPaths);

                    intent.putExtras(bundle); // Attach data to intent
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // Disable activity transition animation
                    // Finishing first, with overridePendingTransition(0, 0) on both sides and
                    // FLAG_ACTIVITY_NO_ANIMATION, makes the restart show no transition.
                    activity.finish(); // Close current activity
                    activity.overridePendingTransition(0, 0); // Remove transition effects
                    activity.startActivity(intent); // Open new activity
                    activity.overridePendingTransition(0, 0); // Remove transition effects again

                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.frameUnlockedMessage), Toast.LENGTH_SHORT).show(); // Success toast

                } else {
                    activity.prepareSaveFolder(); // Prepare the save folder
                }
            }

            // This runs whether or not an unlock happened, so the progress dialog closes after
            // every ad close.
            if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                activity.downloadDialog.dismiss(); // Close progress dialog
            }

        } catch (Exception e) {
            e.printStackTrace(); // Log the failure
        }
    }

    @Override
    public void onAdLoaded() {
        try {
            if (activity.downloadDialog != null && activity.downloadDialog.isShowing()) {
                // The progress dialog is dismissed 100 ms later, and the ad is shown only while
                // that dialog is still showing.
                new Handler(Looper.getMainLooper()).postDelayed(() -> dismissProgress(), 100); // Dismiss progress
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            }

        } catch (Exception e) {
            e.printStackTrace(); // Log the failure
        }
    }

    @Override
    public void onAdShown() {
        activity.isUnlockAllowed = true; // Enable unlock logic
    }

    // Constructor to initialize FrameUnlockAdCallback with the given ColorSplashEffectActivity and unlock position
    FrameUnlockAdCallback(ColorSplashEffectActivity activity, int unlockPosition) {
        this.activity = activity;
        this.unlockPosition = unlockPosition;
    }

    @Override
    public void onAdClicked() {
        // Intentionally blank: no action when ad is clicked
    }

    @Override
    public void onAdDismissed() {
        // The unlock waits 500 ms after the ad closes and runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> unlockFrame(unlockPosition), 500); // Unlock the frame
    }

    private void dismissProgress() {
        activity.downloadDialog.dismiss(); // Close progress dialog
    }
}
