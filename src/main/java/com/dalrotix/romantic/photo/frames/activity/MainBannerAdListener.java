/*
 * Banner listener for MainActivity: on every load event it shows the activity's bannerAdView
 * inside its bannerContainer with the AttrIds.bannerAnimation effect.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class MainBannerAdListener extends AdListener {
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The container is emptied first, so it holds only the banner. The view is hidden while it
        // is added, then shown and animated.
        activity.bannerContainer.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.bannerAnimation);
        activity.bannerAdView.setVisibility(View.INVISIBLE);
        activity.bannerContainer.addView(activity.bannerAdView);
        activity.bannerAdView.setVisibility(View.VISIBLE);
        activity.bannerAdView.startAnimation(animation);
    }

    MainBannerAdListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Assigned once in the constructor. onAdLoaded reads bannerContainer and bannerAdView through
     * it when the callback fires, so both must be set by then.
     */
    final MainActivity activity;
}
