/*
 * newInstance puts the title, content and button text into the arguments, so they survive
 * recreation. The click listener is a plain field set by setListener. onCreateView reads the
 * arguments, applies the cancelable flag and wires the button, which closes the dialog before
 * telling the listener.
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

/**
 * 标题、内容和一个按钮的提示框。
 */
public class CommonDialog extends DialogFragment {
    /**
     * Not saved with the arguments, so a recreated dialog has no listener and its button only
     * closes it.
     */
    private CommonDialogListener listener;

    public interface CommonDialogListener {
        void onClick(View v);
    }

    public static CommonDialog newInstance(boolean cancelable, String title, String content, String button) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("button", button);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments every text is null, which leaves the views blank, and the dialog stays
        // cancelable.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setCancelable(args.getBoolean("cancelable", true));
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ((TextView) view.findViewById(R.id.common_dialog_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.common_dialog_content)).setText(args.getString("content"));
        TextView button = (TextView) view.findViewById(R.id.common_dialog_button);
        button.setText(args.getString("button"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the button view after dismiss has been called.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return view;
    }
}
