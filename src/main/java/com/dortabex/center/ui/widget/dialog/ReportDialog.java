/*
 * Dialog in the common_dialog style with cancel and confirm texts. Each click first dismisses the
 * dialog, then calls the matching listener method with the clicked view; with no listener set, a
 * click only closes it.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Asks whether to report a comment; confirm and cancel both close it and tell the listener.
 */
public class ReportDialog extends Dialog {
    /**
     * Read at click time, so setListener works whether it is called before or after show.
     */
    private ReportDialogListener listener;

    public ReportDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_report);
        TextView cancelText = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView confirmText = (TextView) findViewById(R.id.tv_dialog_confirm);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog is already closing when
                // onConfirm runs, whatever the listener does.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
    }

    public void setListener(ReportDialogListener listener) {
        this.listener = listener;
    }

    public interface ReportDialogListener {
        void onCancel(View v);

        void onConfirm(View v);
    }
}
