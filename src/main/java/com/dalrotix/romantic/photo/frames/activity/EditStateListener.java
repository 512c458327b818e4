package com.dalrotix.romantic.photo.frames.activity;

import d3.g_2;
import d3.k_2;

/**
 * Of these callbacks only a and g act; both take the active edit view out of edit mode.
 */
class EditStateListener implements k_2.a_2 {
    final FramesEditActivity activity;

    EditStateListener(FramesEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(g_2 sticker) {
    }

    @Override
    public void c(g_2 sticker) {
    }

    @Override
    public void e(g_2 sticker) {
    }

    @Override
    public void a(g_2 sticker) {
        // activeEditView can be null, and then a and g do nothing.
        if (activity.activeEditView != null) {
            activity.activeEditView.setInEdit(false);
        }
    }

    @Override
    public void g(g_2 sticker) {
        if (activity.activeEditView != null) {
            activity.activeEditView.setInEdit(false);
        }
    }

    @Override
    public void f(g_2 sticker) {
    }

    @Override
    public void d() {
    }

    @Override
    public void h(g_2 sticker) {
    }

    @Override
    public void i(g_2 sticker) {
    }
}
