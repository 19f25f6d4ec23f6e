/*
 * Passes show and dismiss straight to LoadingDialog, so its single-dialog and null-context rules
 * apply unchanged.
 */
package com.dortabex.center.ui.widget.dialog;

import android.content.Context;

/**
 * Shows and hides the one LoadingDialog
 */
public class LoadingDialogHelper {

    public static void show(Context context, String message) {
        LoadingDialog.show(context, message);
    }

    public static void dismiss() {
        LoadingDialog.dismiss();
    }
}
