/*
 * Acts only on children added after it is registered: each ImageView gets adjustViewBounds, which
 * lets the view resize its bounds to the drawable's proportions, while other views and removals
 * are ignored.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Watches a native ad's media view: an image put into it keeps its aspect ratio.
 */
class AdHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    AdHierarchyListener(Context context) {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
