/*
 * Puts a loaded native ad into the home list at index 7. doInBackground stores the ad as the
 * activity's secondNativeAd, attaches it to the HomeItem already at index 7 and returns that item.
 * onPostExecute passes the result to showNativeAd, which has the adapter replace position 7.
 */
package com.dalrotix.romantic.photo.frames.activity;

import com.google.android.gms.ads.nativead.NativeAd;

import models.HomeItem;

import tasks.AsyncLoader;

class NativeAdSlot7Task extends AsyncLoader.DownloadTaskBase {
        final NativeAd ad;
        NativeAdSlot7Task(MainActivity activity, NativeAd ad) {
            super();
            this.activity = activity;
            this.ad = ad;
        }
    @Override
    public HomeItem doInBackground() {
        try {
            activity.secondNativeAd = ad;
            // With fewer than eight items get(7) throws; the catch then returns null.
            HomeItem adItem = activity.homeAdapter.getItems().get(7);
            adItem.setNativeAd(activity.secondNativeAd);
            if (activity.homeAdapter.getItems().size() > 7) {
                activity.homeAdapter.getItems().set(7, adItem);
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
                    activity.homeAdapter.replaceItemAt(7, adItem);
        }
    }

    @Override
    public void onPostExecute(Object o) {
        showNativeAd((HomeItem) o);
    }

        MainActivity activity;
}
