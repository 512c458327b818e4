/*
 * Observer for the selection load task: each emitted value is cast to Integer and passed to
 * handleResult, and on completion the activity shows its ad and opens the editor.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import io.reactivex.observers.DisposableObserver;

class SelectionObserver extends DisposableObserver {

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
