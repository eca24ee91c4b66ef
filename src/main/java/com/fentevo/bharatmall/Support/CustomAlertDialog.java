package com.fentevo.bharatmall.Support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds, but does not show, a dialog with up to two buttons: left is the negative one, right the
 * positive one, and a null label leaves the button out. A click closes the dialog, then runs the
 * listener if there is one.
 */
public class CustomAlertDialog {

    private static CustomAlertDialog instance;

    public static synchronized CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    public AlertDialog customAlertDialog(Context context, String title, String message, boolean status, String leftText, CustomClickListener left, String rightText, CustomClickListener right) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, onClick(left));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, onClick(right));
        }
        return builder.create();
    }

    private DialogInterface.OnClickListener onClick(final CustomClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCustomClick();
                }
            }
        };
    }

    public interface CustomClickListener {
        void onCustomClick();
    }
}
