/*
 * Handles the outcome of the Glide fallback load started in ImageLoadCallback.onError, reaching
 * the spinner, button, image view and activity through that callback. On failure it hides the
 * spinner and shows a toast. On success it hides the spinner and button and resets the view's
 * matrix as displayBitmap does, without restoring effects or seek bars.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageRequestListener implements RequestListener<Drawable> {
    final ImageLoadCallback callback;

    ImageRequestListener(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            callback.spinner.setVisibility(View.GONE);

            // A null tag, which onError sets before loading, makes the view visible and clickable
            // again.
            if (callback.imageView.getTag() == null) {
                callback.imageView.setVisibility(View.VISIBLE);
                callback.imageView.setClickable(true);
            }

            Toast.makeText(callback.activity.getApplicationContext(),
                    "Unable to load image. Please try again",
                    Toast.LENGTH_SHORT).show();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Returning false lets Glide go on to notify the target of the failure.
        return false;
    }

    public boolean c(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            callback.spinner.setVisibility(View.GONE);

            callback.button.setVisibility(View.GONE);
            callback.button.setClickable(false);

            // Reset the ImageView's matrix to start fresh
            callback.imageView.resetMatrices();
            callback.imageView.setImageMatrix(new Matrix());
            callback.imageView.invalidate();
            callback.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            callback.imageView.matrixReady = false;
            // Since onError cleared the tag, this normally sets activeTag to null.
            callback.activity.activeTag = (String) callback.imageView.getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets Glide put the drawable into the image view.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return c((Drawable) resource, model, target, dataSource, isFirstResource);
    }
}
