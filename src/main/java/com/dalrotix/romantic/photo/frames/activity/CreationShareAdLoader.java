/*
 * Places a native ad in CreationShareActivity's ad container once the container has a measured
 * height. run does one of three things: it shows an ad already held in owner.nativeAd, it asks the
 * ads manager for a new one when the network is up, or it hides the container. A newly loaded ad
 * goes through onDisplay, which wraps it in a CreationShareAdLoadCallback task kept in
 * owner.adTask.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;

import tasks.AsyncLoader;

import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import network.NetworkUtils;

/**
 * Posted from onCreate so it runs after the ad container has been measured.
 */
class CreationShareAdLoader implements Runnable {
	final CreationShareActivity owner;

	private void onDisplay(int maxHeight, NativeAd nativeAd) {
		try {
			// An ad arriving after the screen is going away is destroyed rather than shown.
			if (owner.isDestroyed() || owner.isFinishing() || owner.isChangingConfigurations()) {
				nativeAd.destroy();
				return;
			}

			// Only one ad task at a time.
			if (owner.adTask == null) {
				owner.adTask = new CreationShareAdLoadCallback(this, nativeAd, maxHeight);
				AsyncLoader.execute(owner.adTask);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Example: a measured height of 600 px, with 110 dp being 220 px at density 2, gives a
	 * maxHeight of 380. A container shorter than 110 dp gives a negative value.
	 */
	@Override
	public void run() {
		// Space for the ad is the container height minus 110 dp.
		int maxHeight = owner.adContainer.getMeasuredHeight() - FrameAssets.dpToPx(110.0F, owner.getApplicationContext());

		if (owner.nativeAd != null) {
			owner.adContentView = owner.getLayoutInflater().inflate(R.layout.native_ad_layout, null);
			owner.nativeAdView = owner.adContentView.findViewById(ViewIds.native_ad_view);

			owner.showAdView(owner.adContentView, owner.adContainer, maxHeight);
		} else if (NetworkUtils.isNetworkAvailable(owner.getApplicationContext())) {
			// The callback captures maxHeight as computed here, so the height passed on is the one
			// measured when run executed.
			RomanticApplication.getInstance().getAdsManager().loadNativeAd(owner.getString(R.string.native_ad_id),
					nativeAd -> onDisplay(maxHeight, nativeAd));
		} else {
			// With no ad and no network, the container takes no space.
			owner.adContainer.setVisibility(View.GONE);
		}
	}

	CreationShareAdLoader(CreationShareActivity owner) {
		this.owner = owner;
	}
}
