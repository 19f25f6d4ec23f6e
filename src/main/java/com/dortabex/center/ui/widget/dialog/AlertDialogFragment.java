/*
 * Message and button text live in fields rather than arguments. They are therefore written to the
 * saved state and read back in onCreate when the fragment is recreated, and onCreateView then puts
 * them on screen. A null button text keeps the layout's own label.
 */
package com.dortabex.center.ui.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Message with one button that closes it; newInstance(cancelable) says whether back or a tap
 * outside may close it too.
 */
public class AlertDialogFragment extends DialogFragment {
    private String message;
    private String buttonText;

    public static AlertDialogFragment newInstance(boolean cancelable) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
        // With no arguments, or no flag in them, the dialog stays cancelable.
        setCancelable(getArguments() == null || getArguments().getBoolean("cancelable", true));
        // The fields are restored here because onCreate runs before onCreateView reads them.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            buttonText = savedInstanceState.getString("buttonText");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("buttonText", buttonText);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        TextView button = (TextView) view.findViewById(R.id.tv_dialog_button);
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the button close the dialog even after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * Must be called before the view is created for the text to show; later calls reach only the
     * saved state.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
