/*
 * Fragment dialog that asks for the old password and for the new one twice. Confirm trims all
 * three fields and checks, in order, that old and new are non-empty, that the new one passes the
 * password format check, and that the repeat matches it exactly. The first failure shows its toast
 * and keeps the dialog open. On success it closes and passes old and new to the listener.
 */
package com.dortabex.center.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortabex.center.R;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 修改密码: old password, new password twice; the listener gets old and new once they pass
 */
@SuppressLint("ValidFragment")
public class ModifyPasswordDialog extends DialogFragment implements View.OnClickListener {

    public interface ModifyPasswordListener {
        void onConfirm(String oldPassword, String newPassword);
    }

    private ModifyPasswordListener listener;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * Used when the framework recreates the fragment; the listener is then null, and confirm only
     * closes the dialog.
     */
    public ModifyPasswordDialog() {
    }

    public ModifyPasswordDialog(ModifyPasswordListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_modify_password, container, false);
        oldPwdEdit = (EditText) view.findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText) view.findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) view.findViewById(R.id.et_confirm_pwd);
        view.findViewById(R.id.btn_pwd_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_pwd_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pwd_cancel) {
            dismiss();
            return;
        }
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        // The repeat is not checked for emptiness here; an empty repeat fails the equality test
        // below instead.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(R.string.modify_pwd_empty);
            return;
        }
        if (!IdCardUtils.isValidPasswordFormat(newPwd)) {
            ToastUtils.show(R.string.modify_pwd_format);
            return;
        }
        // The comparison is case-sensitive on the trimmed text, so "Abc123 " and "Abc123" match.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(R.string.modify_pwd_not_same);
            return;
        }
        // Dismissing before the callback means the dialog is already closing when the listener
        // runs.
        dismiss();
        if (listener != null) {
            listener.onConfirm(oldPwd, newPwd);
        }
    }
}
