/*
 * Banner ad listener for AllFramesActivity: on load it replaces the container's views with the
 * activity's AdView and slides it in. It reads the activity's bannerContainer and bannerAd fields,
 * which loadBannerAd sets before requesting the ad.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;

import com.dalrotix.romantic.photo.frames.R;

class AdLoadedListener extends AdListener {
    final AllFramesActivity activity;

    AdLoadedListener(AllFramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Emptying the container first lets a later load re-add the same AdView, which must not
        // already have a parent.
        activity.bannerContainer.removeAllViews();

        Animation slideIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.banner_slide_in);

        activity.bannerAd.setVisibility(View.INVISIBLE);

        activity.bannerContainer.addView(activity.bannerAd);

        activity.bannerAd.setVisibility(View.VISIBLE);
        activity.bannerAd.startAnimation(slideIn);
    }

}
