/*
 * Fills the share screen's ad container with a native ad. run picks one of three paths: show an ad
 * the activity already holds, request a new one through the application's ads manager when the
 * network is connected, or hide the container. A newly loaded ad goes to loadAd, which hands it to
 * a NativeAdCallback run through AsyncLoader to store and show it.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tasks.AsyncLoader;

import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import network.NetworkUtils;

class AdLoaderTask implements Runnable {
    final PortraitShareActivity activity;

    /**
     * Destroys the ad when the activity is going away, since nothing would display it. Only one
     * NativeAdCallback is scheduled at a time: while pendingAdCallback is set, an ad arriving here
     * is not handed on.
     */
    private void loadAd(int adHeight, NativeAd nativeAd) {
        try {
            if (activity.isDestroyed() ||activity. isFinishing() || activity.isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            if (activity.pendingAdCallback == null) {
                activity.pendingAdCallback = new NativeAdCallback(this, nativeAd, adHeight);
                AsyncLoader.execute(activity.pendingAdCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Height left for the ad. For example, a measured height of 800 px minus a dpToPx result
        // of 220 gives 580.
        final int adHeight = activity.adContainer.getMeasuredHeight() - FrameAssets.dpToPx(110.0F, activity.getApplicationContext());
        if (activity.nativeAd != null) {
            activity.nativeAdLayout = activity.getLayoutInflater().inflate(LayoutIds2.nativeAd, null);
            activity.nativeAdView = (NativeAdView) activity.nativeAdLayout.findViewById(ViewIds.nativeAdView);
            activity.showAdInLayout(activity.nativeAdLayout, activity.adContainer, adHeight);
        } else if (NetworkUtils.isConnected(activity.getApplicationContext())) {
            final AdLoaderTask adLoaderTask = AdLoaderTask.this;
            RomanticApplication.getInstance().getAdsManager().loadNativeAd(activity.getString(StringIds.nativeAdUnitId),
                    (NativeAd nativeAd) -> {
                        adLoaderTask.loadAd(adHeight, nativeAd);
                    });
        } else {
            activity.adContainer.setVisibility(View.GONE);
        }
    }

    AdLoaderTask( PortraitShareActivity portraitShareActivity) {
        this.activity = portraitShareActivity;
    }
}
