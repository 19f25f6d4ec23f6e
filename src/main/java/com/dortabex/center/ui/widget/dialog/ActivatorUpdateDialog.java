/*
 * Fills the dialog text from the locally stored firmware for the handle type, then asks
 * FirmwareManager to check again and overwrites the text if that succeeds; a failure leaves the
 * local text. The confirm button closes the dialog and opens the handle name page for the same
 * type, and it is enabled only when the arguments say an activator is connected.
 */
package com.dortabex.center.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.ui.fragment.LoginNavigator;

/**
 * 激活器固件升级（参数 has_connect_activator_key、handle_type_key）：显示服务器上的新固件说明，
 * 已连接激活器时可去升级。
 */
public class ActivatorUpdateDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Missing arguments fall back to an empty bundle, which gives connected false and type
        // g3-a.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final boolean connected = args.getBoolean("has_connect_activator_key", false);
        final String type = args.getString("handle_type_key", "g3-a");
        View view = inflater.inflate(R.layout.dialog_activator_update, container, false);
        final TextView content = (TextView) view.findViewById(R.id.activator_content);
        TextView confirm = (TextView) view.findViewById(R.id.activator_confirm);
        showFirmware(content, FirmwareManager.getLocalFirmware(type));
        // The local firmware text shown above stays in place until onSuccess runs.
        FirmwareManager.checkFirmware(type, false, new FirmwareManager.FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                showFirmware(content, firmwareBean);
            }

            @Override
            public void onFailure() {
            }
        });
        confirm.setEnabled(connected);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginNavigator.openHandleNamePage(getActivity(), type);
            }
        });
        view.findViewById(R.id.activator_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void showFirmware(TextView content, FirmwareBean firmware) {
        // A null firmware or a null upgrade text leaves whatever the view already shows. "&&"
        // marks line breaks, so "Fix A&&Fix B" shows on two lines.
        if (firmware != null && firmware.getUpgradeContent() != null) {
            content.setText(firmware.getUpgradeContent().replace("&&", "\n"));
        }
    }
}
