/*
 * Fragment dialog that collects an email address and a verification code. The send-code button and
 * the confirm button both first require the trimmed address to pass the email check. Send-code
 * then requests a code for that address. Confirm also needs a non-empty code, then closes the
 * dialog and hands the code and the address, in that order, to the listener. Cancel only closes
 * it.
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
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 绑定邮箱: address and the code mailed to it; the listener gets both once they pass
 */
@SuppressLint("ValidFragment")
public class ModifyEmailDialog extends DialogFragment implements View.OnClickListener {

    public interface ModifyEmailListener {
        void onConfirm(String code, String email);
    }

    private ModifyEmailListener listener;
    private EditText emailEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;

    /**
     * The framework recreates a fragment through this constructor, so after recreation the
     * listener is null and confirm only closes the dialog.
     */
    public ModifyEmailDialog() {
    }

    public ModifyEmailDialog(ModifyEmailListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_modify_email, container, false);
        emailEdit = (EditText) view.findViewById(R.id.et_bind_email);
        codeEdit = (EditText) view.findViewById(R.id.et_bind_email_code);
        sendCodeButton = (TextView) view.findViewById(R.id.tv_bind_email_send_code);
        sendCodeButton.setOnClickListener(this);
        view.findViewById(R.id.btn_email_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_email_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel is handled before validation, so it works with an empty or malformed address.
        if (v.getId() == R.id.btn_email_cancel) {
            dismiss();
            return;
        }
        String email = emailEdit.getText().toString().trim();
        // Shared by send-code and confirm, so neither goes ahead with an address that fails the
        // check.
        if (!IdCardUtils.isEmail(email)) {
            ToastUtils.show(R.string.register_error_email);
            return;
        }
        if (v.getId() == R.id.tv_bind_email_send_code) {
            sendCode(email);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.verify_code_empty);
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onConfirm(code, email);
        }
    }

    private void sendCode(String email) {
        // The button stays disabled after a successful send and is re-enabled only on failure, so
        // one dialog can request at most one code unless a request fails.
        sendCodeButton.setEnabled(false);
        // The address is appended after the common parameters, and the request goes to the
        // sendEmailCode endpoint of the public URL, tagged with the same name.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder().addCommonParams().add(email);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "sendEmailCode", params);
        new HttpRequest.RequestBuilder().setUrl(url).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult item, boolean isCache) {
                ToastUtils.show(R.string.register_send_code_success);
            }

            @Override
            public void onFailure(BaseResult item) {
                sendCodeButton.setEnabled(true);
                ToastUtils.show(item.getMsg());
            }
        }, "sendEmailCode");
    }
}
