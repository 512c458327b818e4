/*
 * An AppCompatImageView with only the code and XML constructors; it adds no behaviour, so what it
 * shows is whatever callers set on it.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image view behind a cut-out photo: it shows the chosen background picture or colour. */
public class CustomImageView extends AppCompatImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
