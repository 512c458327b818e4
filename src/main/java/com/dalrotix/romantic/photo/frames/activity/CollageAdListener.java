/*
 * Shows the banner ad in PhotoCollageEditActivity once it has loaded. The activity's adView is
 * moved into its adContainer, and then the entrance animation from AttrIds.attrB is played on it.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class CollageAdListener extends AdListener {
    final PhotoCollageEditActivity activity;

    CollageAdListener(PhotoCollageEditActivity photoCollageEditActivity) {
        this.activity = photoCollageEditActivity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The container is emptied first so that a repeated onAdLoaded finds adView detached from
        // it, because addView throws if the child already has a parent.
        this.activity.adContainer.removeAllViews();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), AttrIds.attrB);
        this.activity.adView.setVisibility(View.INVISIBLE);
        this.activity.adContainer.addView(this.activity.adView);
        this.activity.adView.setVisibility(View.VISIBLE);
        this.activity.adView.startAnimation(loadAnimation);
    }
}
