package com.dalrotix.romantic.photo.frames.activity;

import com.google.android.gms.ads.nativead.NativeAd;

import h3.a_2;

import models.AdItem;

class NativeAdSlot3Task extends a_2.e_2 {
        final NativeAd ad;
        NativeAdSlot3Task(MainActivity activity, NativeAd ad) {
            super();
            this.activity = activity;
            this.ad = ad;
        }
    @Override
    public AdItem d() {
        try {
            activity.firstNativeAd = ad;
            // Throws when items has fewer than four entries; the catch then returns null and the
            // adapter is left alone.
            AdItem adItem = activity.items.get(3);
            adItem.setNativeAd(activity.firstNativeAd);
            if (activity.items.size() > 3) {
                activity.items.set(3, adItem);
            }
            return adItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void showNativeAd(AdItem adItem) {
        // Adapter position 3 is replaced only with a non-null item.
        if (adItem != null && activity.itemsAdapter != null) {
                    activity.itemsAdapter.replaceItemAt(3, adItem);
        }
    }

    @Override
    public void j(Object o) {
        showNativeAd((AdItem) o);
    }

        MainActivity activity;
}
