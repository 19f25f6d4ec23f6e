package com.dortabex.center.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user the mapping state changed while activating: the mapping service stopped, so
 * the activation has to be done again.
 */
public class InjectFailDialog {

    private final Context context;

    public InjectFailDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("映射已断开")
                .setMessage("映射服务已停止，请重新激活")
                .setPositiveButton("知道了", null)
                .show();
    }
}
