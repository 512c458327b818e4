/*
 * Shows a banner ad once it has loaded by moving the activity's ad view into its container and
 * playing an appear animation.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class LoveTattoosAdListener extends AdListener {
    final LoveTattoosActivity activity;

    LoveTattoosAdListener(LoveTattoosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Clearing the container first detaches the ad view if an earlier load added it, so
        // addView does not fail on a view that still has a parent.
        activity.adContainer.removeAllViews();
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.adAppear);
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(anim);
    }
}
