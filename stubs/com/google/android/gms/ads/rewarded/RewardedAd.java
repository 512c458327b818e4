package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdFill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in of Google Mobile Ads' RewardedAd. load ends in onAdFailedToLoad (no fill) unless a test
 * set AdFill.fill; a shown ad grants its reward only on the test's AdFill.rewardShown() and stays
 * up until AdFill.dismissShown().
 */
public class RewardedAd {
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    /**
     * Ignores context, unit id and request; Google Mobile Ads fetches an ad for that unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdFill.answer(() -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        AdFill.show(callback, () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
