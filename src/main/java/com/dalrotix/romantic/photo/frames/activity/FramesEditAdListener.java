/*
 * Shows the banner ad in PhotoFramesEditActivity once it has loaded. The activity's adView is
 * placed into the emptied adContainer and then animated in with the animation from AttrIds.attrB.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class FramesEditAdListener extends AdListener {
    final PhotoFramesEditActivity activity;

    FramesEditAdListener(PhotoFramesEditActivity photoFramesEditActivity) {
        this.activity = photoFramesEditActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Removing all views first means a second load does not hit addView's exception for a
        // child that already has a parent in this container.
        this.activity.adContainer.removeAllViews();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), AttrIds.attrB);
        this.activity.adView.setVisibility(View.INVISIBLE);
        this.activity.adContainer.addView(this.activity.adView);
        this.activity.adView.setVisibility(View.VISIBLE);
        this.activity.adView.startAnimation(loadAnimation);
    }
}
