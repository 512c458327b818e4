package com.dalrotix.romantic.photo.frames.activity;

import sticker.Sticker;
import sticker.StickerView;

/**
 * Of these callbacks only onStickerAdded and onStickerZoomFinished act; both take the active edit
 * view out of edit mode.
 */
class EditStateListener implements StickerView.OnStickerOperationListener {
    final FramesEditActivity activity;

    EditStateListener(FramesEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickerClicked(Sticker sticker) {
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
    }

    @Override
    public void onStickerDragFinished(Sticker sticker) {
    }

    @Override
    public void onStickerAdded(Sticker sticker) {
        // activeEditView can be null, and then both do nothing.
        if (activity.activeEditView != null) {
            activity.activeEditView.setInEdit(false);
        }
    }

    @Override
    public void onStickerZoomFinished(Sticker sticker) {
        if (activity.activeEditView != null) {
            activity.activeEditView.setInEdit(false);
        }
    }

    @Override
    public void onStickerTouchedDown(Sticker sticker) {
    }

    public void d() {
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
    }

    @Override
    public void onStickerDoubleTapped(Sticker sticker) {
    }
}
