package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import observers.StreamObserver;

/**
 * Forwards completion of the frame-mode load to the activity. Emitted values are ignored, and
 * errors never open the editor.
 */
class SelectionObserver extends StreamObserver {

    final MultiplePhotoSelectionActivity activity;

    SelectionObserver(MultiplePhotoSelectionActivity activity) {
        this.activity = activity;
    }

    public void handleResult(Integer i) {
    }

    @Override
    public void onNext(Object obj) {
        handleResult((Integer) obj);
    }

    @Override
    public void onComplete() {
        activity.onLoadComplete();
    }

    @Override
    public void onError(Throwable th) {
    }
}
