/*
 * Puts a loaded native ad into the home list at index 3. doInBackground stores the ad as the
 * activity's firstNativeAd, attaches it to the HomeItem already at index 3 and returns that item.
 * onPostExecute passes the result to showNativeAd, which has the adapter replace position 3.
 */
package com.dalrotix.romantic.photo.frames.activity;

import com.google.android.gms.ads.nativead.NativeAd;

import models.HomeItem;

import tasks.AsyncLoader;

class NativeAdSlot3Task extends AsyncLoader.DownloadTaskBase {
        final NativeAd ad;
        NativeAdSlot3Task(MainActivity activity, NativeAd ad) {
            super();
            this.activity = activity;
            this.ad = ad;
        }
    @Override
    public HomeItem doInBackground() {
        try {
            activity.firstNativeAd = ad;
            // With fewer than four items get(3) throws; the catch then returns null.
            HomeItem adItem = activity.homeAdapter.getItems().get(3);
            adItem.setNativeAd(activity.firstNativeAd);
            if (activity.homeAdapter.getItems().size() > 3) {
                activity.homeAdapter.getItems().set(3, adItem);
            }
            return adItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public void showNativeAd(HomeItem adItem) {
        // A null result from a failed lookup is ignored, so the list stays as it was.
        if (adItem != null && activity.homeAdapter != null) {
                    activity.homeAdapter.replaceItemAt(3, adItem);
        }
    }

    @Override
    public void onPostExecute(Object o) {
        showNativeAd((HomeItem) o);
    }

        MainActivity activity;
}
