/*
 * Drives the second step of account deletion: the user enters an email, requests a verification
 * code, then confirms deletion with that code. Both requests are built from the stored account
 * info JSON plus the typed input and sent through RequestBuilder, each one wrapped by the loading
 * dialog. While a code request is pending or counting down, the code button stays disabled; a
 * one-second countdown chain then re-enables it. A successful deletion wipes local login data,
 * stored preferences, cookies and in-memory managers, posts logout events, and closes the host
 * activity.
 */
package com.dortabex.center.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.business.manager.AccountDataManager;
import com.dortabex.center.business.manager.UserDataManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.NotificationEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseFragment;
import com.dortabex.center.ui.widget.dialog.DeleteUserCheckDialog;
import com.dortabex.center.ui.widget.dialog.LoadingDialogHelper;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;

public class DeleteUserTwoFragment extends BaseFragment {
    
    private TextView verifyCodeButton;
    private EditText emailInput;
    private EditText verifyCodeInput;
    /**
     * Seconds left before another code can be requested. It is reset to 60 on each successful send
     * and decremented once per tick.
     */
    private int countdown = 60;
    /**
     * Always points at the most recently posted tick, so onDestroy can cancel whichever tick is
     * still pending.
     */
    private Runnable countdownRunnable;

    
    public static DeleteUserTwoFragment newInstance() {
        return new DeleteUserTwoFragment();
    }
    
    @Override
    public void initView(View view) {
        setTitle(R.string.user_info_delete_user);
        bindClick(R.id.btn_apply);
        verifyCodeButton = bindClick(R.id.tv_verify_code);
        emailInput = findView(R.id.et_email);
        verifyCodeInput = findView(R.id.et_verify_code);
    }
    
    /**
     * Handles both the apply button and the code button, the only two views bound for clicks here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        
        // The email is checked before the view id, so both buttons need a non-empty, well-formed
        // email. With an empty field, a toast is shown and nothing is sent.
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(R.string.find_error_email_empty);
            return;
        }
        if (!IdCardUtils.isEmail(email)) {
            ToastUtils.show(R.string.register_error_email);
            return;
        }
        
        if (view.getId() == R.id.btn_apply) {
            String verifyCode = verifyCodeInput.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.show(R.string.verify_code_empty);
                return;
            }
            showDeleteConfirmDialog();
            
        } else if (view.getId() == R.id.tv_verify_code) {
            // The button is disabled before the request goes out, so repeated taps cannot send
            // several codes. Only a failure, an error, or the end of the countdown turns it back
            // on.
            verifyCodeButton.setEnabled(false);
            sendVerifyCode(email);
        }
    }
    
    /**
     * Deletion runs only from the dialog's confirm callback. If the fragment is no longer attached
     * to an activity, the dialog is not shown and nothing happens.
     */
    private void showDeleteConfirmDialog() {
        DeleteUserCheckDialog dialog = new DeleteUserCheckDialog(new DeleteUserCheckDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                revokeUser();
            }
        });
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "DeleteUserCheckDialog");
        }
    }
    
    private void sendVerifyCode(String email) {
        // The account name sent to the server comes from the JSON saved under key_account_info,
        // not from anything the user typed.
        String info = PreferenceHelper.getInstance().getString("key_account_info", "");
        UserInfo.DataBean userInfo = new Gson().fromJson(info, UserInfo.DataBean.class);
        
        LoadingDialogHelper.show(getContext(), getString(R.string.registering));
        
        // The query parameters are, in order: the common parameters, the account name, then the
        // entered email.
        String url = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "userRevokeSendCode",
                new RequestParamsBuilder()
                        .addCommonParams()
                        .add(userInfo.getAccount())
                        .add(email)
        );
        
        new RequestBuilder()
                .setTag("userRevokeSendCode")
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseResult>(this) {
                    @Override
                    public void onSuccess(BaseResult result, boolean isDouble) {
                        // The loading dialog is dismissed in every callback branch, because it was
                        // shown before the request started.
                        LoadingDialogHelper.dismiss();
                        if (getActivity() != null) {
                            verifyCodeButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_a7a7a7));
                        }
                        ToastUtils.show(R.string.delete_user_send_code_success);
                        
                        // The first frame shows the full 60 right away. The first tick then fires
                        // one second later and shows 59.
                        countdown = 60;
                        verifyCodeButton.setText(String.format(ResUtils.getString(R.string.delete_user_code_count), countdown));
                        startCountdown();
                    }
                    
                    @Override
                    public void onFailure(BaseResult result) {
                        LoadingDialogHelper.dismiss();
                        verifyCodeButton.setEnabled(true);
                        ToastUtils.show(result.getMsg());
                    }
                    
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        LoadingDialogHelper.dismiss();
                        verifyCodeButton.setEnabled(true);
                        // Error code -9996 is the only one that gets the network toast. Other
                        // codes just dismiss the dialog and re-enable the button.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "userRevokeSendCode");
    }
    
    /**
     * Each tick schedules the next one by calling this method again, so the chain runs about one
     * second per step. Starting at 60, the 60th tick brings the count to 0, re-enables the button
     * and restores its label without scheduling more.
     */
    private void startCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown == 0) {
                    verifyCodeButton.setEnabled(true);
                    verifyCodeButton.setText(R.string.delete_user_get_code);
                } else {
                    verifyCodeButton.setText(String.format(getString(R.string.delete_user_code_count), countdown));
                    startCountdown();
                }
            }
        };
        
        // Every tick replaces countdownRunnable before it is posted, which keeps the field
        // matching the pending callback.
        ZApplication.postDelayed(countdownRunnable, 1000L);
    }
    
    /**
     * Sends the account name from the stored JSON together with the code currently in the input
     * field. The code is read when the user confirms, not when it was requested.
     */
    private void revokeUser() {
        String info = PreferenceHelper.getInstance().getString("key_account_info", "");
        LogUtils.debug("DeleteUserTwoFragment", info);
        UserInfo.DataBean userInfo = new Gson().fromJson(info, UserInfo.DataBean.class);
        
        LoadingDialogHelper.show(getContext(), getString(R.string.registering));
        
        String url = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "userRevoke",
                new RequestParamsBuilder()
                        .addCommonParams()
                        .add(userInfo.getAccount())
                        .add(verifyCodeInput.getText().toString())
        );
        
        new RequestBuilder()
                .setTag("userRevoke")
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseResult>(this) {
                    @Override
                    public void onSuccess(BaseResult data, boolean isDouble) {
                        LoadingDialogHelper.dismiss();
                        // Local data is cleared only after the server accepts the deletion. On
                        // failure or error the user stays logged in.
                        logoutAndClearData();
                    }
                    
                    @Override
                    public void onFailure(BaseResult result) {
                        LoadingDialogHelper.dismiss();
                        ToastUtils.show(result.getMsg());
                    }
                    
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        LoadingDialogHelper.dismiss();
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "userRevoke");
    }
    
    private void logoutAndClearData() {
        // The user id must be read before its key is removed, because the remote logout below
        // needs it. Reordering these lines would send nothing.
        String userId = PreferenceHelper.getInstance().getString("key_user_id", "");
        PreferenceHelper.getInstance().remove("key_user_id");
        PreferenceHelper.getInstance().remove("key_account_name");
        PreferenceHelper.getInstance().remove("key_account_pwd");
        PreferenceHelper.getInstance().remove("key_account_info");
        PreferenceHelper.getInstance().remove("key_account_verify");
        logoutRemote(StringUtils.decode(userId));
        
        PreferenceHelper.getInstance().remove("yz_open_id");
        PreferenceHelper.getInstance().remove("youzan_key");
        PreferenceHelper.getInstance().remove("youzan_value");
        // Web cookies are dropped along with the stored keys, so no web session outlives the
        // deleted account.
        CookieManager.getInstance().removeAllCookie();
        AccountDataManager.getInstance().clear();
        UserDataManager.getInstance().clear();
        UserDataManager.dataLoaded = false;
        AppState.isVideoMuted = false;
        AppState.isAutoSaveOn = false;
        // The notification event is posted before the logout event. Subscribers such as
        // DeviceFragment react to LogoutEvent by reapplying the theme.
        BusProvider.post(new NotificationEvent());
        BusProvider.post(new LogoutEvent());
        // The login page is opened before the current activity finishes, so the user lands on it.
        LoginNavigator.openDefaultPage(getActivity());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
    
    /**
     * Fire-and-forget logout for the given decoded user id. An empty id skips the request
     * entirely.
     */
    public void logoutRemote(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        
        RequestParamsBuilder requestParams = new RequestParamsBuilder().addCommonParams().add(userId);
        String url = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "yzLogout",
                requestParams
        );
        // The request bypasses the cache and shows no loading dialog, and both callbacks are
        // empty, so its outcome never affects the user interface.
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setShowLoading(false)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onFailure(BaseResult data) {
                    }
                    
                    @Override
                    public void onSuccess(BaseResult data, boolean isDouble) {
                    }
                }, "yzLogout");
    }
    
    @Override
    public void onDestroy() {
        // The pending countdown tick is cancelled first, so no later tick touches the button views
        // of a destroyed fragment.
        ZApplication.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delete_user_two;
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }
}
