/*
 * Moves the loaded banner into FramesActivity's ad container and slides it in with the bannerIn
 * animation, making it visible as the animation starts.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class BannerAdListener extends AdListener {
    final FramesActivity activity;

    BannerAdListener(FramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing first keeps only one banner view in the container when loads repeat.
        activity.adContainer.removeAllViews();
        Animation slideIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.bannerIn);
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(slideIn);
    }
}
