/*
 * Wraps a non-cancelable full-screen Dialog built from StyleIds.styleF and
 * LayoutIds2.layoutLowerN1; show and dismiss both check isShowing first, so a repeated call does
 * nothing.
 */
package app.backgrounds;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen dialog that the user cannot cancel.
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, StyleIds.styleF);
        dialog.setContentView(LayoutIds2.layoutLowerN1);
        // Back key and outside taps cannot close it; within this class only dismissDialog does.
        dialog.setCancelable(false);

        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            wlp.copyFrom(window.getAttributes());
            wlp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            // Adds a 160-pixel vertical offset on top of the centered, match-parent sizing.
            wlp.y = 160;
            window.setAttributes(wlp);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (!isDialogShowing()) dialog.show();
    }

    public void setMessage(String message) {
        // Goes to Dialog.setTitle, so it changes the window title rather than any view in the
        // content layout.
        dialog.setTitle(message);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
