/*
 * Finishes one native ad load for CreationShareActivity as an AsyncLoader task that
 * CreationShareAdLoader.onDisplay creates. doInBackground stores the ad on the owner activity.
 * onPostExecute then passes its result to showNativeAd, which inflates the ad layout and hands it
 * to the owner's showAdView along with the height kept in position. The owner's adTask field holds
 * this task from its creation until showNativeAd clears it, and that is what lets onDisplay start
 * the next one.
 */
package com.dalrotix.romantic.photo.frames.activity;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;

import tasks.AsyncLoader;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

class CreationShareAdLoadCallback extends AsyncLoader.DownloadTaskBase {
  final CreationShareAdLoader loader;

  final NativeAd ad;

  final int position;

  @Override
  public Boolean doInBackground() {
    // Only the first ad received is also handed to the ads manager for reuse; later ads just replace
    // the field.
    if (loader.owner.nativeAd == null) {
      loader.owner.nativeAd = ad;
      RomanticApplication.getInstance().getAdsManager()
          .cacheNativeAd(loader.owner.nativeAd);
    } else {
      loader.owner.nativeAd = ad;
    }
    // The result is always FALSE; showNativeAd ignores it.
    return Boolean.FALSE;
  }

  /**
   * Clears adTask first, then inflates a fresh ad layout and shows it. position carries the max
   * height computed in CreationShareAdLoader.
   */
  public void showNativeAd(Boolean success) {
    try {
      // Cleared before the inflate, so onDisplay can start a new task even if an exception is
      // thrown below.
      loader.owner.adTask = null;
      loader.owner.adContentView =
          loader.owner.getLayoutInflater().inflate(R.layout.native_ad_layout,
          null);
      loader.owner.nativeAdView =
          loader.owner.adContentView
          .findViewById(ViewIds.native_ad_view);
      loader.owner.showAdView(loader.owner.adContentView,
          loader.owner.adContainer, position);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  CreationShareAdLoadCallback(CreationShareAdLoader loader,
      NativeAd ad, int position) {
    super();
    this.loader = loader;
    this.ad = ad;
    this.position = position;
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
  }

  @Override
  public void onPostExecute(Object result) {
    showNativeAd((Boolean) result);
  }
}
