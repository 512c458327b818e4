/*
 * Moves the activity's banner AdView into its ad container once an ad loads and plays the
 * ad_appear animation on it, using the activity's package-visible adView and adContainer fields.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import app.backgrounds.AttrIds;

class AdLoadedListener extends AdListener {

    final MyPhotoCustomGalleryActivity activity;

    AdLoadedListener(MyPhotoCustomGalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Emptying the container first lets a later load add the same view again, because addView
        // throws if the view still has a parent.
        activity.adContainer.removeAllViews();
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), AttrIds.ad_appear);
        activity.adView.setVisibility(View.INVISIBLE);
        activity.adContainer.addView(activity.adView);
        activity.adView.setVisibility(View.VISIBLE);
        activity.adView.startAnimation(anim);
    }
}
