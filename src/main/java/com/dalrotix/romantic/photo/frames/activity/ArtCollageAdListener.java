package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Shows the banner once it loads, replacing whatever the container held before.
 */
class ArtCollageAdListener extends AdListener {
    final ArtCollageEditActivity activity; // ArtCollageEditActivity instance

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first means a repeated load does not add adView to the same container a second
        // time.
        activity.adContainer.removeAllViews(); // Remove all child views from adContainer
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.adViewAnimation); // Load animation from the application context
        // adView stays hidden until it is attached, then turns visible just before the animation
        // runs.
        activity.adView.setVisibility(View.INVISIBLE); // Set adView visibility to invisible
        activity.adContainer.addView(activity.adView); // Add adView to adContainer
        activity.adView.setVisibility(View.VISIBLE); // Set adView visibility to visible
        activity.adView.startAnimation(animation); // Start the animation on adView
    }

    ArtCollageAdListener(ArtCollageEditActivity activity) {
        this.activity = activity;
    } // Constructor to initialize ArtCollageAdListener with the given ArtCollageEditActivity
}
