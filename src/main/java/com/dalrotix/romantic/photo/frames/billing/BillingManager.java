package com.dalrotix.romantic.photo.frames.billing;

/**
 * The paid state. There is no store in this build: the user is never premium.
 */
public class BillingManager {
    public boolean isPremium() {
        return false;
    }
}
