/*
 * Flips one frame in or out of the selection when its grid cell is tapped. d checks that the frame
 * has an entry in loadedFrames and fills selectedItem from the key. It returns whether an equal
 * item is already selected, or null. applyToggle, reached through j, removes a selected item or
 * adds an unselected one and shows or hides the holder's check icon. It then updates the button
 * label and counter text. A null value changes nothing, but currentTask is cleared in every case.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;

import com.dalrotix.romantic.photo.frames.download.SelectedItem;

import h3.a_2;

import com.dalrotix.romantic.photo.frames.R;

class ToggleTask extends a_2.e_2 {
    ToggleTask(final MainActivity.SelectionAdapter adapter, final Object key, final MainActivity.SelectionAdapter.ItemHolder holder) {
        super();
        this.adapter = adapter;
        this.key = key;
        this.holder = holder;
        selectedItem = new SelectedItem();
    }

    @Override
    public Boolean d() {
        try {
            // A frame without an entry in loadedFrames cannot be toggled, because d falls through
            // to null.
            if (adapter.activity.loadedFrames.get(key) != null) {
                if (key instanceof String) {
                    selectedItem.setPath((String) key);
                    // selectedItem is a new object, so contains and the later remove match through
                    // SelectedItem's equals rather than by identity.
                    return adapter.activity.selectedItems.contains(selectedItem);
                } else if (key instanceof Integer) {
                    selectedItem.setCount((Integer) key);
                    return adapter.activity.selectedItems.contains(selectedItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void applyToggle(Boolean value) {
        if (value != null) {
            if (value) {
                adapter.activity.selectedItems.remove(selectedItem);
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                adapter.activity.selectedItems.add(selectedItem);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }

            // For example, two selected items give the download-selected label and a count of 2.
            // With none left, the label returns to the download-all text that DownloadTask's d
            // checks before selecting every frame.
            if (adapter.activity.selectedItems.size() > 0) {
                adapter.activity.downloadButton.setText(R.string.downloadSelected);
                adapter.activity.selectedCountText.setText(adapter.activity.getString(R.string.selectedCountFormat, adapter.activity.selectedItems.size()));
            } else {
                adapter.activity.downloadButton.setText(adapter.activity.getString(R.string.downloadAll));
                adapter.activity.selectedCountText.setText(adapter.activity.getResources().getString(R.string.selectFramesHint));
            }
        }
        adapter.activity.currentTask = null;
    }

    @Override
    public void j(Object o) {
        applyToggle((Boolean) o);
    }

    final MainActivity.SelectionAdapter adapter;
    final Object key;
    final MainActivity.SelectionAdapter.ItemHolder holder;
    final SelectedItem selectedItem;
}
