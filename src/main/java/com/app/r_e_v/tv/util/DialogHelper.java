package com.app.r_e_v.tv.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message box whose OK button only closes it.
 */
public class DialogHelper {

    public void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
