/*
 * Completes the load that ItemsLoader started. d empties the activity's pendingItems and sets
 * itemCount to the current size of items. g, i and clearPending, which j calls, each drop the
 * activity's currentTask reference.
 */
package com.dalrotix.romantic.photo.frames.activity;

import h3.a_2;

class ResetTask extends a_2.e_2 {
    @Override
    public void g() {
        super.g();
        loader.activity.currentTask = null;
    }

    public void clearPending(Boolean o) {
        loader.activity.currentTask = null;
    }

    @Override
    public void i(Throwable t) {
        super.i(t);
        loader.activity.currentTask = null;
    }

    @Override
    public Boolean d() {
        loader.activity.pendingItems.clear();
        // Counts items after populateGrid has appended the pending ones; for example, 10 items
        // leave itemCount at 10.
        loader.activity.itemCount = loader.activity.items.size();
        return null;
    }

    @Override
    public void j(Object o) {
        clearPending((Boolean) o);
    }

    final ItemsLoader loader;

    ResetTask(ItemsLoader loader) {
        super();
        this.loader = loader;
    }
}
