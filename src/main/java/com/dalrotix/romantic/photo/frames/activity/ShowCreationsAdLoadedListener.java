/*
 * Each finished load re-parents the activity's single adView into its adContainer, reaching both
 * through the activity's fields, so it only works while the activity holds both views.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Shows the banner in the activity's container once an ad has loaded, fading it in with the
 * adAppear animation.
 */
class ShowCreationsAdLoadedListener extends AdListener {
  final ShowCreationsActivity activity;

  ShowCreationsAdLoadedListener(ShowCreationsActivity activity) {
    this.activity = activity;
  }

  public void onAdLoaded() {
    super.onAdLoaded();
    // Clears the container first, so a later load does not add a view that already has a parent.
    this.activity.adContainer.removeAllViews();
    // Loaded from the application context on every load; AttrIds.adAppear must name an animation
    // resource, or loadAnimation throws Resources.NotFoundException.
    Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), AttrIds.adAppear);
    this.activity.adView.setVisibility(View.INVISIBLE);
    this.activity.adContainer.addView(this.activity.adView);
    this.activity.adView.setVisibility(View.VISIBLE);
    this.activity.adView.startAnimation(loadAnimation);
  }
}
