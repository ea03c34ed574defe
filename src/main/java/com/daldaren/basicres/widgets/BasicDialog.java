/*
 * Wraps AlertDialog.Builder: init creates the builder, the setters fill it, and showDialog builds
 * and shows the dialog. The dialog is kept so button clicks and dismiss can reach it. init must
 * come before any setter.
 */
package com.daldaren.basicres.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.daldaren.basicres.listener.OnDialogButtonClick;

/**
 * A title, a message and up to two buttons; each button hands its view to its listener.
 */
public class BasicDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private AlertDialog.Builder builder;
    /**
     * Set only by showDialog; the button callbacks read it to hand over the pressed button's view.
     */
    private AlertDialog dialog;
    private int positiveColor;

    public void init(Activity activity, FragmentManager fragmentManager) {
        builder = new AlertDialog.Builder(activity);
    }

    public void setTitle(CharSequence title) {
        builder.setTitle(title);
    }

    public void setTitle(int titleRes) {
        builder.setTitle(titleRes);
    }

    public void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    public void setMessage(int messageRes) {
        builder.setMessage(messageRes);
    }

    public void setNegativeButton(int textRes, OnDialogButtonClick listener) {
        // which is the button's id, so getButton returns the view that was tapped; clicks can only
        // happen once showDialog has set dialog.
        builder.setNegativeButton(textRes, (d, which) -> listener.onClick(dialog.getButton(which)));
    }

    public void setPositiveButton(int textRes, OnDialogButtonClick listener) {
        builder.setPositiveButton(textRes, (d, which) -> listener.onClick(dialog.getButton(which)));
    }

    /**
     * Stores a color resource id, where 0 keeps the default; call it before showDialog, which
     * applies it.
     */
    public void setPositiveButtonColor(int colorRes) {
        positiveColor = colorRes;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        builder.setOnDismissListener((DialogInterface d) -> listener.onDismiss());
    }

    public void showDialog() {
        dialog = builder.show();
        if (positiveColor != 0) {
            // Applied after show because AlertDialog creates its buttons only when shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(positiveColor));
        }
    }

    public void dismiss() {
        // Valid only after showDialog has set dialog.
        dialog.dismiss();
    }
}
