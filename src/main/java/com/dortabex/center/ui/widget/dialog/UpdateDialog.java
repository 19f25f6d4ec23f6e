/*
 * Dialog announcing a new app version, using the message from the update info. Update now starts
 * the update through UpdateManager. The other button is labelled ignore for an optional update
 * (flag 2) and cancel otherwise; for an optional update it also records the ignore. Both buttons
 * close the dialog.
 */
package com.dortabex.center.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * 新版本提示. An optional update (flag 2) can be ignored, which stores
 * "update_version" + appver = false so it is not offered again.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final UpdateInfo updateInfo;
    private final View anchorView;

    public UpdateDialog(Context context, UpdateInfo updateInfo, View anchorView) {
        super(context);
        this.updateInfo = updateInfo;
        this.anchorView = anchorView;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        ((TextView) view.findViewById(R.id.tv_update_msg)).setText(updateInfo == null ? "" : updateInfo.getMsg());
        view.findViewById(R.id.btn_update_now).setOnClickListener(this);
        TextView ignoreButton = (TextView) view.findViewById(R.id.btn_update_ignore);
        ignoreButton.setOnClickListener(this);
        // A null update info counts as not optional, so the second button then only closes the
        // dialog.
        boolean optional = updateInfo != null && updateInfo.getFlag() == 2;
        ignoreButton.setText(optional ? R.string.update_ignore : R.string.cancle);
        setContentView(view);
        // Outside taps don't close it; the back key still can.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_now) {
            UpdateManager.getInstance().startUpdate();
        } else if (updateInfo != null && updateInfo.getFlag() == 2) {
            // The key joins the prefix with the version, so an appver of 57 gives
            // update_version57.
            PreferenceHelper.getInstance().putBoolean("update_version" + updateInfo.getAppver(), false);
        }
        dismiss();
    }
}
