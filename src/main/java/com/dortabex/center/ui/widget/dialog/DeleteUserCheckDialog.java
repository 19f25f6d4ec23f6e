/*
 * Both buttons close the dialog through one click handler. Only the confirm button then calls the
 * listener passed to the constructor.
 */
package com.dortabex.center.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;

/**
 * 注销账号的最后确认
 */
@SuppressLint("ValidFragment")
public class DeleteUserCheckDialog extends DialogFragment implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    /**
     * Empty constructor the framework uses to recreate the fragment. A dialog built this way has
     * no listener, so confirm only closes it.
     */
    public DeleteUserCheckDialog() {
    }

    public DeleteUserCheckDialog(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_delete_user_check, container, false);
        view.findViewById(R.id.btn_delete_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_delete_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs first for either button; onConfirm follows only for btn_delete_confirm and
        // only when a listener is set.
        dismiss();
        if (v.getId() == R.id.btn_delete_confirm && listener != null) {
            listener.onConfirm();
        }
    }
}
