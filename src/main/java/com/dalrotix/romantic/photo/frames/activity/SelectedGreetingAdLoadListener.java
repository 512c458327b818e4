/*
 * Banner listener for SelectedGreetingActivity: each load event places the activity's adView in
 * its adContainer and plays the AttrIds.attrB animation.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Shows the banner in the activity's ad container once an ad has loaded.
 */
class SelectedGreetingAdLoadListener extends AdListener {
    /**
     * The activity creates this listener only when ads are enabled, and that is also the only case
     * in which adContainer is assigned.
     */
    final SelectedGreetingActivity activity;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first detaches the ad view if an earlier load already added it; addView throws
        // for a view that still has a parent.
        activity.adContainer.removeAllViews();

        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.attrB);
        // Kept invisible while it is attached, then made visible just before the animation starts.
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(animation);
    }

    SelectedGreetingAdLoadListener(SelectedGreetingActivity activity) {
        super();
        this.activity = activity;
    }
}
