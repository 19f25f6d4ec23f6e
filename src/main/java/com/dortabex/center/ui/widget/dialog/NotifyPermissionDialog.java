/*
 * Wraps an AlertDialog that asks the user to turn notifications on. Each show builds a new dialog;
 * cancel just closes it, and the confirm button calls the listener.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks to turn notifications on (the pairing code is typed into a notification); confirm tells
 * the listener.
 */
public class NotifyPermissionDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final Context context;
    private OnConfirmListener listener;

    public NotifyPermissionDialog(Context context) {
        this.context = context;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("开启通知")
                .setMessage("无线激活需要在通知中输入配对码，请开启通知权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read at click time, so a listener set after show still
                        // receives the confirm; with none set, the click only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
