package com.fentevo.bharatmall.Support;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple message with one OK button that closes it.
 */
public class AlertDialogManager {

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
