/*
 * Builds, shows and hides a spinner-only dialog. The null and isShowing checks make repeated or
 * stray show and dismiss calls harmless.
 */
package com.pelterex.htjf.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A plain progress dialog shown while a request runs.
 */
public class LoadingUtil {

    public static AlertDialog createDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(new ProgressBar(context)).create();
        // Touches outside do not close the dialog, but the back key still can, because cancelable
        // is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showDialog(AlertDialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
