package com.dortabex.center.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 绑定手机号: a code is sent to the number (sendPhoneCode), then bindPhone stores it for the
 * account; RESULT_OK tells the caller to reload the profile
 */
public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        phoneEdit = (EditText) findViewById(R.id.et_bind_phone);
        codeEdit = (EditText) findViewById(R.id.et_bind_phone_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_bind_phone_send_code);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_bind_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        if (!IdCardUtils.isMobile(phone)) {
            ToastUtils.show(R.string.bind_phone_error);
            return;
        }
        if (v.getId() == R.id.tv_bind_phone_send_code) {
            sendCodeButton.setEnabled(false);
            send("sendPhoneCode", new HttpRequest.RequestParamsBuilder().addCommonParams().add(phone), new ResponseCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result, boolean isCache) {
                    ToastUtils.show(R.string.register_send_code_success);
                }

                @Override
                public void onFailure(BaseResult result) {
                    sendCodeButton.setEnabled(true);
                    ToastUtils.show(result.getMsg());
                }
            });
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.verify_code_empty);
            return;
        }
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        send("bindPhone", new HttpRequest.RequestParamsBuilder().addCommonParams().add(account).add(phone).add(code),
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, boolean isCache) {
                        ToastUtils.show(R.string.bind_success);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        ToastUtils.show(result.getMsg());
                    }
                });
    }

    private void send(String action, HttpRequest.RequestParamsBuilder params, ResponseCallback<BaseResult> callback) {
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), action, params);
        new HttpRequest.RequestBuilder().setUrl(url).build().execute(callback, action);
    }
}
