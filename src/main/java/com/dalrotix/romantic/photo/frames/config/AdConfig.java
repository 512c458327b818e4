/*
 * Both switches are derived from BillingManager.isPremium on each call, so a change in the paid
 * state takes effect at the next check without rebuilding this object.
 */
package com.dalrotix.romantic.photo.frames.config;

import com.dalrotix.romantic.photo.frames.billing.BillingManager;

/**
 * The ad settings: ads are on for a user who has not paid, and so are the rewarded unlocks.
 */
public class AdConfig {
    private final BillingManager billingManager;

    public AdConfig(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    public boolean isAdsEnabled() {
        return !billingManager.isPremium();
    }

    /** Whether a locked item is unlocked by watching a rewarded ad. */
    public boolean isRewardEnabled() {
        return isAdsEnabled();
    }
}
