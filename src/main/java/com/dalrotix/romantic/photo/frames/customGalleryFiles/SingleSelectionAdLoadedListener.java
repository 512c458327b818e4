/*
 * When the ad loads, the listener clears the activity's ad container and puts the activity's
 * AdView into it with the adEnter animation. It reads the container and the view straight from the
 * activity's fields, so both must already be set when the ad loads.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

/**
 * Swaps the preloaded AdView into the container once it has content. Until then the container
 * stays empty at its reserved height. It requires activity.adView to be non-null when called.
 */
class SingleSelectionAdLoadedListener extends AdListener {

    final SingleSelectionPhotoActivity activity;

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Removing all children first also detaches adView if an earlier load left it in the
        // container, since addView throws for a view that still has a parent.
        activity.adContainer.removeAllViews();
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(),AttrIds.adEnter); 
        // The view is added while invisible, then shown together with the enter animation.
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(animation);
    }

    SingleSelectionAdLoadedListener(SingleSelectionPhotoActivity activity) {
        super();
        this.activity = activity;
    }
}
