/*
 * Marks the current mode as selected when the view is built. A tap on either choice reports its
 * mode to the listener, then closes the dialog. The listener comes only through the constructor,
 * so a dialog the framework recreates with the empty constructor just closes on a tap.
 */
package com.dortabex.center.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Lets the user pick how a game is opened: mapped (1) or native (2). Arguments: "mode_key" (the
 * current mode), "game_name_key", "from_game_list_key".
 */
public class InjectModeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Told the picked mode.
     */
    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }

    private ModeSelectListener listener;
    private int mode;

    public InjectModeDialog() {
    }

    @SuppressLint("ValidFragment")
    public InjectModeDialog(ModeSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_inject_mode, container, false);
        Bundle args = getArguments();
        String gameName = "";
        if (args != null) {
            // getInt defaults to 0 when mode_key is missing, and 0 falls to the native branch
            // below.
            mode = args.getInt("mode_key");
            gameName = args.getString("game_name_key", "");
        }
        ((TextView) view.findViewById(R.id.tv_mode_title)).setText(gameName);
        TextView injectView = (TextView) view.findViewById(R.id.tv_mode_inject);
        TextView nativeView = (TextView) view.findViewById(R.id.tv_mode_native);
        injectView.setSelected(mode == 1);
        // Exactly one view is selected: mode 1 highlights inject, and any other value, for example
        // 0 or 2, highlights native.
        nativeView.setSelected(mode != 1);
        injectView.setOnClickListener(this);
        nativeView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_mode_inject counts as native, which gives 2.
        int selected = v.getId() == R.id.tv_mode_inject ? 1 : 2;
        if (listener != null) {
            listener.onModeSelected(selected);
        }
        dismiss();
    }
}
