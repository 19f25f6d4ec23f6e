/*
 * Lets the signed-in user submit a real name and ID card number for verification, and shows
 * whether the account is already verified. bindViews restores state from a JSON snapshot cached in
 * preferences under key_account_verify. onClick validates the input locally before submitVerify
 * posts it. On success, showVerifiedState locks the form and fetchVerifyStatus reloads the server
 * record and rewrites the cached snapshot, so the next visit opens already locked.
 */
package com.dortabex.center.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.UserVerifyStatusData;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 实名认证页面
 */

public class NameVerifyActivity extends BaseImmersiveFragmentActivity {
    private TextView verifiedText;
    private EditText realNameEdit;
    private EditText idNumberEdit;
    private Button saveButton;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_name_verify;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findViewAttachOnclick(R.id.ivBack);
        saveButton = (Button) findViewAttachOnclick(R.id.btn_save);
        realNameEdit = (EditText) findView(R.id.et_real_name);
        idNumberEdit = (EditText) findView(R.id.et_id_number);
        verifiedText = (TextView) findView(R.id.tv_verified);
        // The snapshot is written by fetchVerifyStatus. An empty string means no status has been
        // stored yet, so the form stays editable.
        String verify = PreferenceHelper.getInstance().getString("key_account_verify", "");
        if (!TextUtils.isEmpty(verify)) {
            Gson gson = new Gson();
            UserVerifyStatusData userVerifyStatusData = gson.fromJson(verify, UserVerifyStatusData.class);
            // Only isVerify equal to 1 locks the form and fills it from the snapshot. Any other
            // value leaves the fields empty and editable.
            if (userVerifyStatusData.getIsVerify() == 1) {
                showVerifiedState();
                realNameEdit.setText(userVerifyStatusData.getRealName());
                idNumberEdit.setText(userVerifyStatusData.getIdentityCard());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                String name = realNameEdit.getText().toString();
                String idCard = idNumberEdit.getText().toString();
                // Checks run in order: empty name first, then the ID number through
                // IdCardUtils.isValid. A request is sent only when both pass; otherwise one toast
                // reports the first failing check.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("姓名不能为空");
                } else if (IdCardUtils.isValid(idCard)) {
                    submitVerify(name,idCard);
                } else {
                    ToastUtils.show("身份证号不标准：身份证号为空或者不符合校验规范");
                }
                break;
        }
    }

    private void submitVerify(String name, String idCard) {
        // The account name is stored encoded in preferences and is decoded with StringUtils.decode
        // before it is sent.
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // After the common parameters, values are positional: account, then name, then ID number,
        // in the order the "userVerify" call receives them.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().add(account)
                .add(name).add(idCard);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userVerify", builder);
        new HttpRequest.RequestBuilder().setUrl(url)
                .setPost(true).build().execute(new ResponseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result, boolean isNet) {
                ToastUtils.show("实名认证成功");
                // Locks the form first, then reloads the server record so the fields show what the
                // server stored and the cache holds the verified state.
                showVerifiedState();
                fetchVerifyStatus();
            }

            @Override
            public void onFailure(BaseResult result) {
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onError(int resId) {
                super.onError(resId);
                ToastUtils.show(R.string.check_network);
            }

            @Override
            public void onError(String errMsg, int errCode) {
                super.onError(errMsg, errCode);
            }
        }, "userVerify");
    }

    /**
     * Puts the screen into read-only mode: fields disabled, save button removed, verified label
     * shown. Nothing in this class reverses it.
     */
    private void showVerifiedState() {
        realNameEdit.setEnabled(false);
        idNumberEdit.setEnabled(false);
        saveButton.setVisibility(View.GONE);
        verifiedText.setVisibility(View.VISIBLE);
    }

    /**
     * Skips the query when no account name is stored. On success, the returned
     * UserVerifyStatusData is cached as JSON under key_account_verify for bindViews to read on a
     * later visit, and the fields are filled from it.
     */
    public void fetchVerifyStatus() {
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (!TextUtils.isEmpty(account)) {
            ApiClient.getInstance().queryVerifyStatus(account, new ResponseCallback<BaseDataResult<UserVerifyStatusData>>() {
                @Override
                public void onSuccess(BaseDataResult<UserVerifyStatusData> dataResult, boolean isNet) {
                    UserVerifyStatusData userVerifyStatusData = dataResult.getData();
                    PreferenceHelper.getInstance().putString("key_account_verify",new Gson().toJson(userVerifyStatusData));
                    realNameEdit.setText(userVerifyStatusData.getRealName());
                    idNumberEdit.setText(userVerifyStatusData.getIdentityCard());
                }

                @Override
                public void onFailure(BaseDataResult<UserVerifyStatusData> result) {
                    ToastUtils.show(result.getMsg());
                }
            });
        }
    }
}
