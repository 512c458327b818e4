package com.dalrotix.romantic.photo.frames.activity;

import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;

class SeekBarChangeListener implements DiscreteSeekBar.OnProgressChangeListener {
    final PreviewObserver observer; // PreviewObserver instance.

    @Override
    public void onProgressChanged(DiscreteSeekBar alphaSeekBar, int progress, boolean fromUser) {
        try {
            // setupPreview reads overlayAlpha back to restore both the bar and the apply button.
            observer.activity.overlayAlpha = progress; // Set overlay alpha with progress
            // Progress runs from 0 to 255, and dividing by 255 gives a view alpha from 0.0 to 1.0;
            // for example, 128 gives about 0.5.
            observer.activity.applyButton.setAlpha(progress / 255.0f); // Modify alpha of apply button

        } catch (Exception e) {
            e.printStackTrace(); // Log any exception errors
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar alphaSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar alphaSeekBar) {

    }

    SeekBarChangeListener(PreviewObserver observer) {
        this.observer = observer; // Initialize SeekBarChangeListener with PreviewObserver
    }
}
