/*
 * One static flag serves every BillingManager instance, so setting paid changes isPremium for all
 * of them.
 */
package com.dalrotix.romantic.photo.frames.billing;

/**
 * The paid state. There is no store in this build: the user is not premium unless a test sets
 * {@link #paid}.
 */
public class BillingManager {
    /** Set by a test only: the user has paid. */
    public static boolean paid;

    public boolean isPremium() {
        return paid;
    }
}
