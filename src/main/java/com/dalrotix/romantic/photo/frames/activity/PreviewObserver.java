/*
 * Drives the color-splash editor's first preview from an Rx stream: each emitted item queues
 * setupPreview on the capture layout, and completion calls the activity's initViews. setupPreview
 * sizes the layout, loads a built-in filter image or a stored effect path, and wires the alpha
 * seek bar. 250 ms later applyFilterValues restores the saved brightness, contrast, saturation and
 * hue. All state it reads and writes lives on the shared activity.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.reactivex.observers.DisposableObserver;

import editMode.FrameItem;

class PreviewObserver extends DisposableObserver {
    final ColorSplashEffectActivity activity; // ColorSplashEffectActivity instance

    @Override
    public void onError(Throwable e) {
    }

    // Call when all data has been received
    @Override
    public void onComplete() {
        activity.initViews(); // Call initViews to initialize views
    }

    // Receive new data from observable
    @Override
    public void onNext(Object o) {
        // The cast assumes the stream emits Integer values.
        schedulePreview((Integer) o); // Call schedule to preview
    }

    // Apply stored filter values to UI components after preview.
    private void applyFilterValues() {
        try {
            // Zero is treated as "no saved value", so a stored zero leaves that seek bar
            // untouched; brightness is also skipped when it equals 0.1.
            if (activity.brightnessValue != 0.0f && activity.brightnessValue != 0.1) {
                activity.brightnessSeekBar2.setValue(activity.brightnessValue);
            }

            if (activity.contrastValue != 0.0f) {
                activity.contrastSeekBar.setValue(activity.contrastValue);
            }

            if (activity.saturationValue != 0.0f) {
                activity.saturationSeekBar.setValue(activity.saturationValue);
            }

            if (activity.hueValue != 0.0f) {
                activity.hueSeekBar.setValue(activity.hueValue);
            }

            activity.imageView.setTag("view1");
            activity.currentImageTag = (String) activity.imageView.getTag();
            activity.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prepare preview based on the selected filter or effect
    private void setupPreview() {
        try {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.captureLayout.getLayoutParams();
            layoutParams.height = activity.pageLimit;
            activity.captureLayout.setLayoutParams(layoutParams);

            // Lower indices pick a built-in filter resource; higher ones index effectItems
            // directly, without subtracting the label count: with 10 labels, index 12 reads
            // effectItems.get(12).
            if (activity.selectedIndex < activity.filterLabels.length) {
                activity.loadImageResource(activity.filterLabels[activity.selectedIndex]);
            } else {
                FrameItem item = activity.effectItems.get(activity.selectedIndex);
                activity.loadImageFromPath(item.getPath().toString());
            }

            if (activity.filterPosition > 0) {
                activity.effectAdapter2.setSelectedPosition(activity.filterPosition);
                activity.onItemSelected(activity.effectAdapter2.getItem(activity.filterPosition), activity.filterPosition);
            } else {
                activity.loadAnimatedImage(activity.currentImagePath);
            }

            activity.alphaSeekBar.setOnProgressChangeListener(new SeekBarChangeListener(this));

            activity.alphaSeekBar.setProgress(activity.overlayAlpha);
            // Button opacity mirrors overlayAlpha on a 0–255 scale, so 128 gives about 0.50.
            activity.applyButton.setAlpha(activity.overlayAlpha / 255.0f);

            new Handler(Looper.getMainLooper()).postDelayed(this::applyFilterValues, 250);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Constructor to initialize PreviewObserver with the given ColorSplashEffectActivity
    PreviewObserver(ColorSplashEffectActivity activity) {
        this.activity = activity;
    }

    /**
     * post runs setupPreview later on the UI thread instead of inline; num is not used.
     */
    public void schedulePreview(Integer num) {
        // Call setupPreview on capture layout post
        activity.captureLayout.post(this::setupPreview);
    }
}
