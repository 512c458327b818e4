/*
 * Fills MainActivity's home list once loading completes. onComplete attaches a vertical
 * LinearLayoutManager and the items adapter to the RecyclerView. Then, 50 ms later on the main
 * looper, populateGrid copies each pending item into the items list and the adapter, and starts a
 * ResetTask, which empties pendingItems. It also builds the selection, download and ad-loading
 * dialogs, applies any stored listState and requests native and banner ads. onProgress and onError
 * do nothing.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ga.a_2;

import app.backgrounds.StyleIds;

class ItemsLoader extends a_2 {
    private void populateGrid(RecyclerView.LayoutManager layoutManager) {
        try {
            // Adapter positions are offset by one: three pending items go to positions 1, 2 and 3,
            // leaving position 0 untouched.
            for (int i = 0; i < activity.pendingItems.size(); ++i) {
                activity.items.add(activity.pendingItems.get(i));
                activity.itemsAdapter.addItem(i + 1, activity.pendingItems.get(i));
            }
            activity.itemsAdapter.p(1, activity.items.size() - 1);
            activity.onItemsLoaded();
            // Started only after the loop has read pendingItems, because ResetTask's d clears that
            // list.
            activity.currentTask = new ResetTask(this);
            h3.a_2.f(activity.currentTask);
            // All three dialogs use the activity held by activityRef, and setupDialogs runs only
            // after every one of them exists.
            activity.selectionDialog = new Dialog(activity.activityRef.get(), StyleIds.selectionDialogStyle);
            activity.selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.downloadDialog = new Dialog(activity.activityRef.get(), StyleIds.downloadDialogStyle);
            activity.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The download and ad-loading dialogs can be closed with Back but not by tapping
            // outside them.
            activity.downloadDialog.setCancelable(true);
            activity.downloadDialog.setCanceledOnTouchOutside(false);
            activity.adLoadingDialog = new Dialog(activity.activityRef.get(), StyleIds.adLoadingDialogStyle);
            activity.adLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.adLoadingDialog.setCancelable(true);
            activity.adLoadingDialog.setCanceledOnTouchOutside(false);
            activity.setupDialogs();
            // Skipped when no listState is stored.
            if (activity.listState != null) {
                layoutManager.c1(activity.listState);
            }
            activity.loadNativeAds();
            activity.loadBannerAd();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void c(Object value) {
        onProgress((Integer) value);
    }

    public void onProgress(Integer value) {
    }

    @Override
    public void onComplete() {
        try {
            activity.itemsAdapter.setItems(activity.items);
            activity.recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), RecyclerView.VERTICAL, false);
            activity.recyclerView.setLayoutManager(layoutManager);
            activity.recyclerView.setAdapter(activity.itemsAdapter);
            // The layoutManager is captured so populateGrid can apply listState to the same
            // instance once the 50 ms delay ends.
            new Handler(Looper.getMainLooper()).postDelayed(() -> populateGrid(layoutManager), 50L);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    ItemsLoader(final MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    final MainActivity activity;


}
