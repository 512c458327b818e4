/*
 * Banner listener for GreetingsActivity: each load event moves the activity's adView into its
 * adContainer and plays the AttrIds.bannerEnter animation on it.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Shows the banner once it loads, sliding it in.
 */
class GreetingsBannerAdListener extends AdListener {
    /**
     * adContainer and adView are both read from this activity when the callback fires, so both
     * must be assigned before the AdView's load completes.
     */
    final GreetingsActivity activity;

    GreetingsBannerAdListener(GreetingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The same AdView is added again on every load, and adding a view that still has a parent
        // throws.
        activity.adContainer.removeAllViews();
        Animation slideInRightAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.bannerEnter);
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(slideInRightAnimation);
    }
}
