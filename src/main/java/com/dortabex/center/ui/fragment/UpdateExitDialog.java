/*
 * Confirmation dialog shown while an update is paused; back presses and outside taps cannot
 * dismiss it. Confirming broadcasts ACTION_ABORT through LocalBroadcastManager, closes the dialog,
 * tells the host activity if it implements UpdateExitListener, and finishes that activity.
 * Cancelling broadcasts ACTION_RESUME and only closes the dialog.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortabex.center.R;
import com.dortabex.center.ui.service.DfuService;

/**
 * 升级中退出的确认（升级已被暂停）：退出则中止升级并通知所在页面，继续则恢复升级。
 */
public class UpdateExitDialog extends DialogFragment {

    public interface UpdateExitListener {
        void onDfuCanceled();
    }

    public static UpdateExitDialog getInstance() {
        return new UpdateExitDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown embedded rather than as a dialog. The
        // no-title feature is requested only on a real dialog, before its content view is set.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_update_exit, container, false);
        view.findViewById(R.id.update_exit_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(DfuService.ACTION_ABORT);
                dismiss();
                if (getActivity() instanceof UpdateExitListener) {
                    ((UpdateExitListener) getActivity()).onDfuCanceled();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.update_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction(DfuService.ACTION_RESUME);
                dismiss();
            }
        });
        return view;
    }

    private void sendAction(int action) {
        // Without an activity there is no context for the broadcast, so the action is dropped.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(DfuService.BROADCAST_ACTION);
        // The action code travels as an int extra under DfuService.EXTRA_ACTION.
        intent.putExtra(DfuService.EXTRA_ACTION, action);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }
}
