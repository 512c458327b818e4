package com.google.android.gms.ads.rewarded;

/** Stand-in of Google Mobile Ads' RewardItem: the reward of a watched rewarded ad. */
public class RewardItem {
    /**
     * This stub has no getAmount or getType, which the SDK's RewardItem offers.
     */
    RewardItem() {
    }
}
