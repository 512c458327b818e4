package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A yes/no dialog: title, message and two buttons, each running its action.
 */
public class ActionDialog {

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private Runnable onPositive;
    private Runnable onNegative;
    private AlertDialog dialog;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public ActionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ActionDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public ActionDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public ActionDialog setOnPositive(Runnable action) {
        this.onPositive = action;
        return this;
    }

    public ActionDialog setOnNegative(Runnable action) {
        this.onNegative = action;
        return this;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> {
                    if (onPositive != null) onPositive.run();
                })
                .setNegativeButton(negativeText, (d, which) -> {
                    if (onNegative != null) onNegative.run();
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
