package com.dalrotix.romantic.photo.frames.image_down_loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress overlay shown while images download: a spinning image and a label on a rounded
 * background, in a dialog over the dimmed screen.
 */
public class ImageDownloadCallback {

    public enum SpinnerType {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final BackgroundLayout background;
    private final TextView label;
    private SpinView spinner;
    private int spinnerSize = 1;

    private ImageDownloadCallback(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        background = new BackgroundLayout(context, null);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(16, context);
        background.setPadding(padding, padding, padding, padding);
        background.setCornerRadius(10);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        background.addView(label);
        dialog.setContentView(background);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setDimAmount(0);
    }

    public static ImageDownloadCallback create(Context context) {
        return new ImageDownloadCallback(context);
    }

    public ImageDownloadCallback setSpinnerType(SpinnerType type) {
        if (spinner == null && type == SpinnerType.SPIN_INDETERMINATE) {
            spinner = new SpinView(background.getContext());
            background.addView(spinner, 0, spinnerParams());
        }
        return this;
    }

    public ImageDownloadCallback setSpinnerColor(int color) {
        if (spinner != null) spinner.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return this;
    }

    // The spinner's side is this many times 40 dp.
    public ImageDownloadCallback setSpinnerSize(int size) {
        spinnerSize = size;
        if (spinner != null) spinner.setLayoutParams(spinnerParams());
        return this;
    }

    public ImageDownloadCallback setSpeed(float speed) {
        if (spinner != null) spinner.setAnimationSpeed(speed);
        return this;
    }

    public ImageDownloadCallback setDimAmount(float amount) {
        Window window = dialog.getWindow();
        if (window != null) window.setDimAmount(amount);
        return this;
    }

    public ImageDownloadCallback setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ImageDownloadCallback setLabel(String text, int color) {
        label.setText(text);
        label.setTextColor(color);
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private LinearLayout.LayoutParams spinnerParams() {
        int side = DensityUtils.dpToPx(40 * spinnerSize, background.getContext());
        return new LinearLayout.LayoutParams(side, side);
    }
}
