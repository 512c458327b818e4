/*
 * Takes the result of an RxJava load of a frame image and shows a spinner while the load runs.
 * When a bitmap arrives, it puts the bitmap into the given AllImageView with a reset matrix, then
 * restores the effect and the four adjustment values this object was built with. On error it falls
 * back to a Glide load of the activity's frameOneUrl, and ImageRequestListener handles that load
 * through this object's fields. onComplete hides the spinner and the button.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import effects.FilterType;

import io.reactivex.Observer;

import com.dalrotix.romantic.photo.frames.R;

import io.reactivex.disposables.Disposable;

class ImageLoadCallback implements Observer<Object> {

    final FramesEditActivity activity;
    final SpinView spinner;
    final AllImageView imageView;
    /**
     * position picks the bottom adapter item to reselect, and brightness, contrast, saturation and
     * hue are pushed to the seek bars after display.
     */
    final int position;
    final float brightness;
    final float contrast;
    final float saturation;
    final float hue;
    final ImageButton button;

    ImageLoadCallback(FramesEditActivity activity, SpinView spinner, AllImageView imageView,
                      int position, float brightness, float contrast, float saturation,
                      float hue, ImageButton button) {
        this.activity = activity;
        this.spinner = spinner;
        this.imageView = imageView;
        this.position = position;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.hue = hue;
        this.button = button;
    }

    @Override
    public void onSubscribe(Disposable s) {
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNext(Object object) {
        // Each emitted item is expected to be a Bitmap.
        displayBitmap((Bitmap) object);
    }

    @Override
    public void onError(Throwable e) {
        try {
            // Clearing the tag first makes ImageRequestListener.onLoadFailed show the view again,
            // and makes a successful fallback set activeTag to null.
            imageView.setTag(null);
            Glide.with(activity.getApplicationContext())
                    .load(activity.frameOneUrl)
                    .apply(new RequestOptions().skipMemoryCache(true))
                    .listener(new ImageRequestListener(this))
                    .into(imageView);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            spinner.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            button.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayBitmap(Bitmap bitmap) {
        try {
            Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.q);
            imageView.setImageBitmap(bitmap);
            imageView.startAnimation(animation);

            // Reset the ImageView matrix to a clean state
            imageView.resetMatrices();
            imageView.setImageMatrix(new Matrix());
            imageView.invalidate();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            imageView.matrixReady = false;
            // activeTag takes the tag of the view just shown, and a null tag gives null.
            activity.activeTag = (String) imageView.getTag();

            // A position above zero reselects and applies that effect: position 3 selects item 3
            // and passes it with 3 to onEffectSelected. Zero or below selects item 0 and sets the
            // Normal type only when selectItem(0) returns true.
            if (position > 0) {
                activity.bottomAdapter.selectItem(position);
                activity.onEffectSelected(activity.bottomAdapter.getItem(position), position);
            } else {
                if (activity.bottomAdapter.selectItem(0)) {
                    imageView.setType(FilterType.EffectType.Normal);
                }
            }

            // A value of zero leaves that seek bar unchanged, and for brightness 0.1 does too.
            if (brightness != 0 && brightness != 0.1) {
                activity.brightnessSeekBar.setValue(brightness);
            }
            if (contrast != 0) {
                activity.contrastSeekBar.setValue(contrast);
            }
            if (saturation != 0) {
                activity.saturationSeekBar.setValue(saturation);
            }
            if (hue != 0) {
                activity.hueSeekBar.setValue(hue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
