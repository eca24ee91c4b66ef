/*
 * Shows a titled dialog built on the context passed to the constructor, with a cancelable flag. OK
 * runs the positive listener. A Cancel button is added only when a negative listener is given. The
 * dialog is shown at once and nothing is returned.
 */
package com.fentevo.bharatmall.Support.Permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentevo.bharatmall.Support.IOnClickListner;

/**
 * Permission dialogs: OK runs the positive listener; a Cancel button exists only when a negative
 * listener is given.
 */
public class AlertDialogManager {

    private Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * positive is called without a null check, so a null positive listener throws when OK is
     * pressed.
     */
    public void showDialog(String title, String message, boolean cancelable, final IOnClickListner positive, final IOnClickListner negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positive.onClick();
                    }
                });
        // Without a negative listener the dialog has OK only; whether the back key closes it then
        // depends on cancelable.
        if (negative != null) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negative.onClick();
                }
            });
        }
        // The platform closes the dialog after either button's listener returns.
        builder.show();
    }
}
