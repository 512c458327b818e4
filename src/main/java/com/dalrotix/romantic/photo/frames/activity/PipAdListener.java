/*
 * Shows the banner ad in PipEditActivity once it has loaded. The activity's adView is placed into
 * its emptied adContainer and animated in with the animation from AttrIds.attrB.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class PipAdListener extends AdListener {
    final PipEditActivity activity;

    PipAdListener(PipEditActivity pipEditActivity) {
        this.activity = pipEditActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing the container first keeps addView from failing on a child that is still
        // attached here from an earlier load.
        this.activity.adContainer.removeAllViews();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), AttrIds.attrB);
        this.activity.adView.setVisibility(View.INVISIBLE);
        this.activity.adContainer.addView(this.activity.adView);
        this.activity.adView.setVisibility(View.VISIBLE);
        this.activity.adView.startAnimation(loadAnimation);
    }
}
