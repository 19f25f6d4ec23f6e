/*
 * Fragment dialog listing three ordering choices and a cancel entry. Each choice's index in
 * TYPE_IDS is the type passed to the listener, together with the choice's displayed text. Choosing
 * or cancelling closes the dialog, allowing state loss.
 */
package com.dortabex.center.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * Picks how a region's post list is ordered; the listener gets the position (the list type sent
 * to bbsPostList) and its label.
 */
@SuppressLint("ValidFragment")
public class TypeSelectDialog extends DialogFragment {
    /**
     * Order matters: index 0 is hot, 1 is new post and 2 is new reply, and these indexes are what
     * the listener receives.
     */
    private static final int[] TYPE_IDS = {R.id.tv_type_hot, R.id.tv_type_new_post, R.id.tv_type_new_reply};
    private OnTypeSelectListener listener;

    public TypeSelectDialog() {
    }

    public TypeSelectDialog(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, to drop the title.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_type_select, container, false);
        for (int i = 0; i < TYPE_IDS.length; i++) {
            // Copied into final locals so each listener captures its own index and view.
            final int type = i;
            final TextView typeText = (TextView) view.findViewById(TYPE_IDS[i]);
            typeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTypeSelected(type, typeText.getText().toString());
                    }
                    // dismissAllowingStateLoss closes the dialog even after the host has saved its
                    // state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
            });
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int type, String typeText);
    }
}
