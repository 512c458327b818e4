package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Shows the colour splash banner once it loads, replacing the container's earlier content.
 */
class ColorSplashAdListener extends AdListener {
    final ColorSplashEffectActivity activity; // ColorSplashEffectActivity instance

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Removing everything first keeps a second load from adding adView to the container again.
        activity.adContainer.removeAllViews(); // Remove all child views from adContainer
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.adViewAnimation); // Load animation from the application context
        // The view is attached while invisible, then made visible right before the animation
        // starts.
        activity.adView.setVisibility(View.INVISIBLE); // Set adView visibility to invisible
        activity.adContainer.addView(activity.adView); // Add adView to adContainer
        activity.adView.setVisibility(View.VISIBLE); // Set adView visibility to visible
        activity.adView.startAnimation(animation); // Start the animation on adView
    }

    ColorSplashAdListener(ColorSplashEffectActivity activity) {
        this.activity = activity;
    } // Constructor to initialize ColorSplashAdListener with the given ColorSplashEffectActivity
}
