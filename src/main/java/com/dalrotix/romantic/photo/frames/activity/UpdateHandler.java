/*
 * Connects MainActivity's in-app update UI to the Play Core update manager. setViews stores the
 * views and animations on the activity, creates the AppUpdateManager, registers the activity's
 * installStateListener and requests the update info. When that request succeeds, handleUpdateState
 * shows the update bar, the install card or a downloading icon on the UI thread. It also attaches
 * a click handler to the bar that reacts to the install status.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import update.UpdateListener;

import app.backgrounds.AttrIds;
import app.backgrounds.ResourceIds;

class UpdateHandler implements UpdateListener {
    final MainActivity activity;
    /**
     * Every later step reads the fields set here from the activity, so these views must be in
     * place before the update info arrives. An exception partway through leaves the fields after
     * it unset.
     */
    @Override
    public void setViews(
        CardView bar,
        AppCompatImageView icon,
        CardView card,
        FrameLayout frame,
        ImageView image
    ) {
        try {
            this.activity.privacyButton = image;
            this.activity.installCard = card;
            this.activity.installButton = frame;
            this.activity.updateCard = bar;
            this.activity.updateIcon = icon;
            this.activity.slideInAnimation = AnimationUtils.loadAnimation(
                this.activity.getApplicationContext(),
                AttrIds.attrM
            );
            this.activity.slideOutAnimation = AnimationUtils.loadAnimation(
                this.activity.getApplicationContext(),
                AttrIds.attrK
            );
            this.activity.appUpdateManager = AppUpdateManagerFactory.create(
                this.activity.getApplicationContext()
            );
            this.activity.appUpdateInfoTask = this.activity.appUpdateManager.getAppUpdateInfo();
            this.activity.appUpdateManager.registerListener(
                this.activity.installStateListener
            );
            this.activity.appUpdateInfoTask.addOnSuccessListener(
                result -> handleUpdateState((AppUpdateInfo) result)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleUpdateState(AppUpdateInfo updateInfo) {
        // The checks run in order and only the first match acts. An available update (Play Core's
        // UpdateAvailability 2) that allows the flexible type (AppUpdateType 0) shows the bar,
        // even when an install status would also apply.
        if (updateInfo.updateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(0)) {
            if (this.activity.updateCard != null) {
                this.activity.runOnUiThread(this::showUpdateBar);
            }
        } else if (updateInfo.updateAvailability() == 1) {
            Log.e("Update", "Update not available");
        } else if (updateInfo.installStatus() == 11) {
            this.activity.runOnUiThread(() -> UpdateHandler.onUpdateReady(this.activity));
        } else if (updateInfo.installStatus() == 2) {
            if (this.activity.updateIcon != null) {
                this.activity.runOnUiThread(this::showUpdateIcon);
            }
        }

        // The click handler is attached for every result and captures this info object. A tap
        // therefore acts on the status as it was when this info was fetched, not on later install
        // state changes.
        if (this.activity.updateCard != null) {
            this.activity.runOnUiThread(() -> this.setClickListener(updateInfo));
        }

    }

    UpdateHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The install card itself is built by MainActivity.showInstallCard, and this helper only
     * forwards to it.
     */
    private static void onUpdateReady(MainActivity mainActivity) {
        mainActivity.showInstallCard();
    }

    private void showUpdateBar() {
        this.activity.updateCard.setVisibility(View.VISIBLE);
    }

    /**
     * Install statuses 2, 11 and 3 (DOWNLOADING, DOWNLOADED and INSTALLING) only explain the state
     * in a toast. Any other status starts the update flow with type 0, the flexible type.
     */
    private void handleInstallClick(AppUpdateInfo updateInfo, View view) {
        try {
            if (updateInfo.installStatus() == 2) {
                Toast.makeText(this.activity.getApplicationContext(), "Update is downloading in the background", 0).show();
            } else if (updateInfo.installStatus() == 11) {
                Toast.makeText(this.activity.getApplicationContext(), "Please click on Install on top", 0).show();
            } else if (updateInfo.installStatus() == 3) {
                Toast.makeText(this.activity.getApplicationContext(), "App is installing in the background", 0).show();
            } else if (this.activity.appUpdateManager != null) {
                // The bar is hidden only if startUpdateFlowForResult returns without throwing.
                // 10001 is the request code the flow's result comes back with.
                this.activity.appUpdateManager.startUpdateFlowForResult(updateInfo, 0, this.activity, 10001);
                this.activity.updateCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateIcon() {
        // The bar's icon switches to ResourceIds.updateDownloading while the download is running.
        this.activity.updateIcon.setImageResource(ResourceIds.updateDownloading);
    }

    private void setClickListener(AppUpdateInfo updateInfo) {
        this.activity.updateCard.setOnClickListener(view -> handleInstallClick(updateInfo, view));
    }
}
