/*
 * Shows a fixed install-success message in the common_dialog style, with a single button that
 * dismisses the dialog.
 */
package com.dortabex.center.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 安装完成提示: the game the user was downloading is installed; one button closes it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(R.string.install_success);
        // The button only dismisses the dialog, and nothing is reported back to the caller.
        findViewById(R.id.tv_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
