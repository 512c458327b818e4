/*
 * Shows the banner ad in PngFramesActivity once it has loaded. The activity's adView is moved into
 * the emptied adBannerContainer and animated with the animation from AttrIds.attrB.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class PngAdListener extends AdListener {
    final PngFramesActivity activity;

    PngAdListener(PngFramesActivity pngFramesActivity) {
        this.activity = pngFramesActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // adBannerContainer is emptied first because addView throws if adView still has this
        // container as its parent.
        this.activity.adBannerContainer.removeAllViews();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), AttrIds.attrB);
        this.activity.adView.setVisibility(View.INVISIBLE);
        this.activity.adBannerContainer.addView(this.activity.adView);
        this.activity.adView.setVisibility(View.VISIBLE);
        this.activity.adView.startAnimation(loadAnimation);
    }
}
