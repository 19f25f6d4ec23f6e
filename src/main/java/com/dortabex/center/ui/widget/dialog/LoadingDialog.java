/*
 * Holds at most one progress dialog in a static field app-wide. show dismisses any held dialog
 * first, then shows a new one with the given message, or the loading string when the message is
 * null or empty.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * One app-wide progress dialog: show(context, message) replaces any shown one, dismiss() closes it.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        // A null context or an activity that is already finishing gets no dialog, and the field
        // stays null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView messageText = (TextView) view.findViewById(R.id.tv_loading_message);
        messageText.setText(TextUtils.isEmpty(message) ? context.getString(R.string.loading) : message);
        dialog.setContentView(view);
        // Back cancels it without clearing the field; the next dismiss sees it is not showing and
        // just clears it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window's activity is already gone
            }
            dialog = null;
        }
    }
}
