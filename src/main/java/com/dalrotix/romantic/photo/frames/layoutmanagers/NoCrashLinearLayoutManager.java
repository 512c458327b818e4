/*
 * Delegates layout to LinearLayoutManager but catches the IndexOutOfBoundsException it may throw,
 * printing the trace instead of crashing.
 */
package com.dalrotix.romantic.photo.frames.layoutmanagers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that drops the IndexOutOfBoundsException RecyclerView throws when the
 * adapter changes under a layout pass.
 */
public class NoCrashLinearLayoutManager extends LinearLayoutManager {

    public NoCrashLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only this one exception type is swallowed; other failures in the layout pass still
        // propagate as before.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
