/*
 * Prepares and starts a frame download from the selection dialog. When the button reads "DOWNLOAD
 * ALL", d replaces the activity's selection with one SelectedItem per frame source. It also
 * empties downloadedItems and sets progressStep to each item's share of 100. onDownloadClicked,
 * which j calls with a Boolean, branches on network state and selection size. One item downloads
 * at once. Several items go through handleMultipleDownload, unless ads are enabled and the user is
 * not premium; then an earned reward is required.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.download.SelectedItem;

import h3.a_2;

import com.dalrotix.romantic.photo.frames.R;

import utils.NetworkUtils;

class DownloadTask extends a_2.e_2 {
    @Override
    public void g() {
        super.g();
        dialog.activity.currentTask = null;
    }

    @Override
    public void i(Throwable t) {
        super.i(t);
        dialog.activity.currentTask = null;
    }

    @Override
    public Boolean d() {
        try {
            // This is a literal text match, so a label with any other text or casing skips the
            // select-all path.
            if (dialog.activity.downloadButton.getText().equals("DOWNLOAD ALL")) {
                dialog.activity.selectedItems.clear();
                for (final Object obj : dialog.activity.frameSources) {
                    final SelectedItem selectedItem = new SelectedItem();
                    // A String source becomes a path and an Integer source becomes a count.
                    // Sources of any other type are skipped, so the selection can end up shorter
                    // than frameSources.
                    if (obj instanceof String) {
                        selectedItem.setPath((String) obj);
                        dialog.activity.selectedItems.add(selectedItem);
                    } else if (obj instanceof Integer) {
                        selectedItem.setCount((Integer) obj);
                        dialog.activity.selectedItems.add(selectedItem);
                    }
                }
            }
            if (dialog.activity.downloadedItems.size() > 0) {
                dialog.activity.downloadedItems.clear();
            }
            // Skipped on an empty selection, which would otherwise divide by zero. Integer
            // division truncates: 3 items give 33 each (99 in total), and more than 100 items give
            // 0.
            if (dialog.activity.selectedItems.size() > 0) {
                // Share of the total progress taken by each selected frame
                dialog.activity.progressStep = 100 / dialog.activity.selectedItems.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result carries nothing; onDownloadClicked never reads its argument.
        return null;
    }

    public void onDownloadClicked(Boolean b) {
        try {
            // Cleared first so that SelectionDialog's onDownloadButtonClick builds a new
            // DownloadTask on the next click instead of reusing this one.
            dialog.activity.currentTask = null;
            if (NetworkUtils.isNetworkAvailable(dialog.activity.getApplicationContext())) {
                // A single frame skips any ad, reward or premium check.
                if (dialog.activity.selectedItems.size() == 1) {
                    try {
                        if (dialog.activity.framesDownloadTask == null) {
                            dialog.activity.createFramesDownloadTask();
                        }
                        dialog.activity.showDownloadProgress();
                        a_2.f(dialog.activity.framesDownloadTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (dialog.activity.selectedItems.size() > 1) {
                    if (RomanticApplication.getInstance().isAdsEnabled()) {
                        if (!RomanticApplication.getInstance().getBillingManager().isPremium()) {
                            try {
                                // rewardEarned is set by DownloadAdCallback when the rewarded ad
                                // pays out.
                                if (dialog.activity.rewardEarned) {
                                    if (dialog.activity.framesDownloadTask == null) {
                                        dialog.activity.createFramesDownloadTask();
                                    }
                                    // The save runs 300 ms later on the main looper, and
                                    // saveSelectedAfterAd checks the selection again before
                                    // starting.
                                    new Handler(Looper.getMainLooper()).postDelayed(this::saveSelectedAfterAd, 300L);
                                } else {
                                    // Without a reward no download starts; at most an automatic
                                    // full selection is undone.
                                    Thread thread = new Thread(this::clearIfAllSelected);
                                    thread.setPriority(Thread.MAX_PRIORITY);
                                    thread.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Premium users, and the case where ads are disabled below, download
                            // without needing a reward.
                            dialog.activity.handleMultipleDownload();
                        }
                    } else {
                        dialog.activity.handleMultipleDownload();
                    }
                }
            } else {
                Toast.makeText(dialog.activity.getApplicationContext(), dialog.activity.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void j(Object o) {
        onDownloadClicked((Boolean) o);
    }

    private void saveSelectedAfterAd() {
        try {
            if (dialog.activity.selectedItems.size() > 0) {
                dialog.activity.showDownloadProgress();
                a_2.f(dialog.activity.framesDownloadTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearIfAllSelected() {
        try {
            // Empties the selection only when the counter still shows the select-frames hint and
            // every frame source is selected, which means the selection came from select-all
            // rather than individual taps.
            if (dialog.activity.selectedCountText.getText().toString().equals(dialog.activity.getString(R.string.selectFramesHint))) {
                if (dialog.activity.selectedItems.size() == dialog.activity.frameSources.size()) {
                    dialog.activity.selectedItems.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    DownloadTask(final SelectionDialog dialog) {
        super();
        this.dialog = dialog;
    }

    final SelectionDialog dialog;
}
