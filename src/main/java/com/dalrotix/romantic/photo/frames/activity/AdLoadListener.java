/*
 * Banner ad listener that, once an ad loads, puts the owning activity's adView into its
 * adContainer and plays the banner_in animation on it. It reads and writes those two activity
 * fields directly.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class AdLoadListener extends AdListener {
    final RemoveBgActivity owner;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // addView throws if the child already has a parent, so the container is emptied first;
        // this also detaches adView if a later load fires this callback again.
        owner.adContainer.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(owner.getApplicationContext(), AttrIds.banner_in);
        owner.adView.setVisibility(View.INVISIBLE);
        owner.adContainer.addView(owner.adView);
        owner.adView.setVisibility(View.VISIBLE);
        owner.adView.startAnimation(animation);
    }

    AdLoadListener(RemoveBgActivity o) {
        owner = o;
    }
}
