/*
 * Fragment dialog that lets the user choose how a game starts. It reads the current mode and the
 * game name from its arguments and marks one of two options as selected. On a click it dismisses
 * itself and reports 1 for the mapping option or 2 for the native one.
 */
package com.dortabex.center.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 选择游戏的启动方式：1 映射模式，2 原生模式（参数 mode_key、game_name_key、from_game_list_key）。
 */
@SuppressLint("ValidFragment")
public class SwitchInjectModeDialog extends DialogFragment {
    private OnModeSelectedListener listener;

    public interface OnModeSelectedListener {
        void onModeSelected(int injectMode);
    }

    public SwitchInjectModeDialog() {
    }

    public SwitchInjectModeDialog(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the view is inflated and attached; getDialog
        // can be null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Missing arguments act as an empty bundle, giving mode 1 and an empty name.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int mode = args.getInt("mode_key", 1);
        View view = inflater.inflate(R.layout.dialog_switch_inject_mode, container, false);
        ((TextView) view.findViewById(R.id.inject_mode_game_name)).setText(args.getString("game_name_key", ""));
        View mapping = view.findViewById(R.id.inject_mode_mapping);
        View nativeMode = view.findViewById(R.id.inject_mode_native);
        // Any mode other than 2 selects mapping, so mode 0 or mode 3 both highlight the mapping
        // option.
        mapping.setSelected(mode != 2);
        nativeMode.setSelected(mode == 2);
        mapping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(1);
            }
        });
        nativeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(2);
            }
        });
        return view;
    }

    private void select(int mode) {
        dismiss();
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }
}
