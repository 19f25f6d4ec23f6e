/*
 * Sign-in screen. After checking that the account and password are non-empty, it sends both with
 * the common parameters to the public "login" endpoint. On success it writes the account, user id,
 * user data and verification status to preferences, posts UserInfoChangeEvent and LoginEvent, and
 * finishes the host activity with result 8193. The register link opens a page for a result; when
 * that page returns 8192, the same event and finish follow without any request.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.bean.UserVerifyStatusData;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.LoginEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.ToastUtils;

/**
 * Sign-in page (4098): account and password to the backend's login, the answer stored as
 * RegisterFragment stores a new account, then result 8193. A registration that succeeds
 * (RegisterFragment's 8192) signs in too.
 */
public class LoginFragment extends BaseCenterFragment {

    /**
     * Serves both as the request code for the registration page and as the result code expected
     * back from it in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 8192;

    private EditText accountInput;
    private EditText pwdInput;
    private View loginButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView(View view) {
        accountInput = (EditText) findView(R.id.et_login_account);
        pwdInput = (EditText) findView(R.id.et_login_pwd);
        loginButton = bindClick(R.id.btn_login);
        bindClick(R.id.tv_to_register);
        bindClick(R.id.ivBack);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                getActivity().onBackPressed();
                break;
            case R.id.tv_to_register:
                LoginNavigator.openListPageForResult(getActivity(), REQUEST_REGISTER);
                break;
            case R.id.btn_login:
                // The account is trimmed but the password is sent as typed, so leading or trailing
                // spaces stay part of the password.
                login(accountInput.getText().toString().trim(), pwdInput.getText().toString());
                break;
        }
    }

    private void login(final String account, final String pwd) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.login_error_account_empty);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(R.string.register_error_pwd_empty);
            return;
        }
        // The button stays disabled until one of the three callbacks runs, so repeated taps cannot
        // send a second request in the meantime.
        loginButton.setEnabled(false);
        // The builder receives the common parameters, then the account, then the password.
        // RequestUrlBuilder combines them with the endpoint name "login" into the request URL.
        RequestParamsBuilder params = new RequestParamsBuilder().addCommonParams().add(account).add(pwd);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "login", params);
        new RequestBuilder().setUrl(url).build().execute(new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, boolean showToast) {
                loginButton.setEnabled(true);
                UserInfo.DataBean userdata = data.getData();
                // usergag is reset to an empty string. The account name and user id are stored
                // through StringUtils.encode, which matches the decode that BaseFragment applies
                // to key_account_name when a page requires a login.
                PreferenceHelper.getInstance().putString("usergag", "");
                PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(account));
                PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode(userdata.getId() + ""));
                PreferenceHelper.getInstance().putString("key_account_info", new Gson().toJson(userdata));
                // is_login_third is set to false for a sign-in through this page.
                PreferenceHelper.getInstance().putBoolean("is_login_third", false);
                UserVerifyStatusData statusData = new UserVerifyStatusData(userdata.getIsVerify(), userdata.getRealName(), userdata.getIdentityCard(), userdata.getBindPhone());
                PreferenceHelper.getInstance().putString("key_account_verify", new Gson().toJson(statusData));
                BusProvider.post(new UserInfoChangeEvent());
                BusProvider.post(new LoginEvent());
                finishLoggedIn();
            }

            @Override
            public void onFailure(UserInfo item) {
                loginButton.setEnabled(true);
                ToastUtils.show(item.getMsg());
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                loginButton.setEnabled(true);
                // Only code -9996 shows the network message here. Other codes get only what the
                // base callback's onError does.
                if (code == -9996) {
                    ToastUtils.show(R.string.check_network);
                }
            }
        }, "login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == 8192) {
            BusProvider.post(new LoginEvent());
            finishLoggedIn();
        }
    }

    private void finishLoggedIn() {
        // Does nothing once the fragment is detached, for example when the response arrives after
        // the user has left.
        if (getActivity() != null) {
            getActivity().setResult(8193);
            getActivity().finish();
        }
    }
}
