/*
 * Reports back-key releases to a single registered listener while the view has focus, without
 * changing how the key is handled.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when the back key closes the keyboard over it.
 */
public class EditTextBackEvent extends AppCompatEditText {

    public interface BackEventListener {
        void onBackEvent(boolean closed);
    }

    private BackEventListener listener;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyEvent(BackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the key before the input method does, so back is caught while the
        // keyboard is up. Only ACTION_UP counts, giving one call per press, and the flag passed is
        // always true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onBackEvent(true);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
