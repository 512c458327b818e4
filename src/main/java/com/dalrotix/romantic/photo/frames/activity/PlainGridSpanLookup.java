/*
 * Tells a two-column GridLayoutManager how many columns each item of the offline greeting list
 * covers, leaving the choice to GreetingFramesListActivity.getSpanSize.
 */
package com.dalrotix.romantic.photo.frames.activity;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Spans of the offline greeting grid (two columns): the activity picks between one column and the
 * full width as it picks the view types, so the last row spans both columns.
 */
class PlainGridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * Held by reference, so every call reflects the activity's current list.
     */
    final GreetingFramesListActivity activity;

    PlainGridSpanLookup(GreetingFramesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.getSpanSize(position, 1, 2, 1, 2);
    }
}
