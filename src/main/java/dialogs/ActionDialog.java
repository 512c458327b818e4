/*
 * Collects a title, a message, two button labels and two Runnables through chained setters, then
 * builds a fresh AlertDialog from them each time show runs. Most setters are aliases of the six
 * base setters. Every positive-style name, including setRightAction, feeds setOnPositive or
 * setPositiveText. setLeftAction and the no and cancel names feed the negative side. Texts set
 * after show reach only the next dialog, because the builder reads them at show time.
 */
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
    /**
     * Null until the first show, and replaced by each later show, so isShowing and dismiss only
     * ever see the latest dialog.
     */
    private AlertDialog dialog;

    public ActionDialog(Context context) {
        this.context = context;
    }

    /**
     * Every setter returns this so calls chain. A title or message left null is passed to the
     * builder as null.
     */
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

    public ActionDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ActionDialog setMessageText(String message) {
        return setMessage(message);
    }

    public ActionDialog setYesText(String text) {
        return setPositiveText(text);
    }

    public ActionDialog setConfirmText(String text) {
        return setPositiveText(text);
    }

    public ActionDialog setChangeText(String text) {
        return setPositiveText(text);
    }

    public ActionDialog setPositiveButtonText(String text) {
        return setPositiveText(text);
    }

    public ActionDialog setPositiveLabel(String text) {
        return setPositiveText(text);
    }

    public ActionDialog setNoText(String text) {
        return setNegativeText(text);
    }

    public ActionDialog setCancelText(String text) {
        return setNegativeText(text);
    }

    public ActionDialog setNegativeButtonText(String text) {
        return setNegativeText(text);
    }

    public ActionDialog setNegativeLabel(String text) {
        return setNegativeText(text);
    }

    public ActionDialog setOnYesClick(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setOnPositiveClick(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setPositiveAction(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setPositiveListener(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setConfirmClickListener(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setChangeAction(Runnable action) {
        return setOnPositive(action);
    }

    public ActionDialog setLeftAction(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setOnNoClick(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setOnNegativeClick(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setNegativeAction(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setNegativeListener(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setCancelClickListener(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setCancelAction(Runnable action) {
        return setOnNegative(action);
    }

    public ActionDialog setRightAction(Runnable action) {
        // Unlike setLeftAction, this sets the positive action.
        return setOnPositive(action);
    }

    /**
     * An alias of show, with the same effect.
     */
    public void showDialog() {
        show();
    }

    public void show() {
        // A new dialog is built on every call. Calling show twice without dismissing puts two
        // dialogs on screen, and only the second stays reachable through this field.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (d, which) -> {
                    // The lambda reads onPositive at click time, not when the dialog is built, so
                    // an action set while the dialog is up still runs.
                    if (onPositive != null) onPositive.run();
                })
                .setNegativeButton(negativeText, (d, which) -> {
                    // A null action only skips the Runnable. AlertDialog dismisses itself after
                    // either button whether or not an action is set.
                    if (onNegative != null) onNegative.run();
                })
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        // False before the first show.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing before show; after it, dismisses only the most recent dialog.
        if (dialog != null) dialog.dismiss();
    }
}
