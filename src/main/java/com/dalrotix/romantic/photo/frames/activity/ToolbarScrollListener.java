/*
 * Sets the toolbar's elevation from whether the RecyclerView can still scroll up after each
 * scroll. The deltas are not read, so the result depends only on where the list now sits.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Raises the frame lists' toolbar while the list is scrolled away from its top and lowers it again
 * at the top.
 */
class ToolbarScrollListener extends RecyclerView.OnScrollListener {
    final Activity activity;
    final Toolbar toolbar;

    ToolbarScrollListener(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // canScrollVertically(-1) is true while content lies above the visible top, so the toolbar
        // sits at 10 anywhere but the very start of the list.
        if (recyclerView.canScrollVertically(-1)) {
            toolbar.setElevation(10.0f);
        } else {
            toolbar.setElevation(1.0f);
        }
    }
}
