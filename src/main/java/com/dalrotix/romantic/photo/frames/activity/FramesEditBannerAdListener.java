/*
 * Puts the FramesEditActivity banner on screen whenever its AdView reports a loaded ad, using the
 * activity's adContainer and adView fields.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import com.dalrotix.romantic.photo.frames.R;

class FramesEditBannerAdListener extends AdListener {

    /**
     * Read at each callback, so the activity's adContainer must be assigned before the ad finishes
     * loading.
     */
    final FramesEditActivity activity;

    FramesEditBannerAdListener(FramesEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The container is emptied first, so repeated loads never hold more than one ad view.
        activity.adContainer.removeAllViews();
        // The entrance animation comes from R.anim.b and is loaded anew on every load event.
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.b);
        // The ad view is added hidden, then made visible and animated in.
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(animation);
    }
}
