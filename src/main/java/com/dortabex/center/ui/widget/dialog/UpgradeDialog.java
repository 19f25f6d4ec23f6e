/*
 * Untitled dialog confirming a firmware update or repair. The constructor picks the title and
 * confirm label from hasUpdate. It fills the version line from the format string, with the local
 * version first and the new one second. It shows the content with each "&&" turned into a line
 * break.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 固件升级确认：有新版本时为“固件更新”，版本相同时为“固件修复”，列出版本号和更新内容（"&&" 处换行）。
 */
public class UpgradeDialog extends Dialog {
    private UpgradeDialogListener listener;

    public interface UpgradeDialogListener {
        void onCancel();

        void onConfirm();
    }

    public UpgradeDialog(Activity activity, boolean hasUpdate, String content, int newVersion, int localVersion) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        TextView title = (TextView) findViewById(R.id.upgrade_title);
        TextView version = (TextView) findViewById(R.id.upgrade_version);
        TextView contentText = (TextView) findViewById(R.id.upgrade_content);
        TextView confirm = (TextView) findViewById(R.id.upgrade_confirm);
        // Both texts use the same string: update when hasUpdate is true, repair otherwise.
        title.setText(hasUpdate ? R.string.firmware_update : R.string.firmware_repair);
        confirm.setText(hasUpdate ? R.string.firmware_update : R.string.firmware_repair);
        version.setText(activity.getString(R.string.upgrade_version_format, localVersion, newVersion));
        // For example, "Fix A&&Fix B" shows as two lines, and null content shows nothing.
        contentText.setText(content == null ? "" : content.replace("&&", "\n"));
        findViewById(R.id.upgrade_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, cancel only calls onCancel and leaves closing the dialog to
                // it; without one, it dismisses.
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always dismisses, after notifying any listener.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    public void setListener(UpgradeDialogListener listener) {
        this.listener = listener;
    }
}
