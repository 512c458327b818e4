/*
 * Tells a two-column GridLayoutManager how many columns each item of the greeting download list
 * covers, leaving the choice to GreetingFramesListActivity.
 */
package com.dalrotix.romantic.photo.frames.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Spans of the greeting download grid (two columns): the activity picks between one column and the
 * full width as it picks the view types, so the ad rows span both columns.
 */
class NativeGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Held by reference, so each call reflects the activity's current list.
     */
    final GreetingFramesListActivity activity;

    NativeGridSpanLookup(GreetingFramesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.getFrameLayoutType(position, 1, 2, 2, 2, 1, 1);
    }
}
