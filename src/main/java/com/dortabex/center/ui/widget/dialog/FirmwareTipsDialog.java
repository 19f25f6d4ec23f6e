/*
 * Builds its whole view in the constructor, so the text is fixed when the dialog is created and
 * appears when show() is called.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FirmwareBean;

/**
 * 新固件的更新说明（"&&" 处换行）。
 */
public class FirmwareTipsDialog extends Dialog {

    public FirmwareTipsDialog(Activity activity, FirmwareBean firmware) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_firmware_tips);
        TextView content = (TextView) findViewById(R.id.firmware_tips_content);
        String text = null;
        if (firmware != null) {
            // The upgrade log wins when present and the upgrade content is used otherwise, so a
            // firmware with both shows only the log.
            text = firmware.getUpgradeLog() != null ? firmware.getUpgradeLog() : firmware.getUpgradeContent();
        }
        // A null firmware, or one with both texts null, shows the firmware_tips_empty string
        // instead.
        content.setText(text == null ? activity.getString(R.string.firmware_tips_empty) : text.replace("&&", "\n"));
        findViewById(R.id.firmware_tips_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
