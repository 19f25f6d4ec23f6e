/*
 * Offers three ways out: close, open the system Bluetooth settings, or open sub page 4102 with a
 * bundle built from this dialog's arguments. Every button dismisses the dialog before it acts.
 */
package com.dortabex.center.ui.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.LoginNavigator;

/**
 * 多次搜索仍连不上外设：去系统蓝牙设置手动配对，或联系客服（参数 identification、devName）。
 */
public class ConnectTimeoutDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_connect_timeout, container, false);
        view.findViewById(R.id.timeout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.timeout_pairing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Settings.ACTION_BLUETOOTH_SETTINGS is the platform screen where the user can
                // pair a device by hand.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        view.findViewById(R.id.timeout_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are read when the button is tapped; if there are none, identification
                // and devName are passed on as null.
                Bundle args = getArguments() == null ? new Bundle() : getArguments();
                Bundle bundle = new Bundle();
                // index 1 and chatId 2 are fixed values handed to the sub page along with the
                // forwarded identification and devName.
                bundle.putInt("index", 1);
                bundle.putString("identification", args.getString("identification"));
                bundle.putString("devName", args.getString("devName"));
                bundle.putInt("chatId", 2);
                dismiss();
                LoginNavigator.openSubPageWithArgs(getActivity(), 4102, bundle);
            }
        });
        return view;
    }
}
