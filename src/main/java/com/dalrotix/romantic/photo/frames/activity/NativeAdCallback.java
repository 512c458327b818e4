/*
 * Finishes a native ad request started by AdLoaderTask.loadAd. The background step stores the ad
 * on the activity. onPostExecute then inflates the ad layout and asks the activity to populate and
 * show it at the height AdLoaderTask computed. Clearing pendingAdCallback first lets a later load
 * schedule a new callback.
 */
package com.dalrotix.romantic.photo.frames.activity;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tasks.AsyncLoader;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;

class NativeAdCallback extends AsyncLoader.DownloadTaskBase<Boolean> {
    final AdLoaderTask loader;
    final NativeAd nativeAd;
    final int adHeight;


    @Override
    public Boolean doInBackground() {
        try {
            if (this.loader.activity.nativeAd == null) {
                loader.activity.nativeAd = this.nativeAd;
                RomanticApplication.getInstance().getAdsManager().cacheNativeAd(this.loader.activity.nativeAd);
            } else {
                loader.activity.nativeAd = this.nativeAd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    
    @Override
    public void onPostExecute(Boolean aBoolean) {
        try {
            loader.activity.pendingAdCallback = null;
            loader.activity.nativeAdLayout = loader.activity.getLayoutInflater().inflate(LayoutIds2.nativeAd, null);
            loader.activity.nativeAdView = (NativeAdView) loader.activity.nativeAdLayout.findViewById(ViewIds.nativeAdView);
            loader.activity.showAdInLayout(loader.activity.nativeAdLayout, loader.activity.adContainer, this.adHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NativeAdCallback(AdLoaderTask loader, NativeAd nativeAd, int adHeight) {
        this.loader = loader;
        this.nativeAd = nativeAd;
        this.adHeight = adHeight;
    }
}
