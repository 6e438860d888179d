/*
 * Shows a dialog with a title, a message and an alert icon, whose single button is labelled from a
 * string resource id and only closes the dialog.
 */
package com.ixvolix.vibration.lib.utils;

import android.app.AlertDialog;
import android.content.Context;

public class AlertHelper {

    public static void displayMessageBox(Context context, String title, String msg, int id) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(id, (dialog, which) -> {

                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
