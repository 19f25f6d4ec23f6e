/*
 * Registers an account from a phone number, an SMS code, a password with confirmation and an
 * optional invitation code. Text watchers keep per-field empty flags that drive the register
 * button's selected look, and show a tick or cross beside each password field. onClick snapshots
 * the inputs and then dispatches by view id. sendCode disables the code button and runs a
 * one-second countdown through ZApplication, which onDestroy cancels. doRegister posts the form,
 * saves the returned account, updates the session, push alias and event bus, and finishes the
 * activity with result 8192.
 */
package com.dortabex.center.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.ResultItem;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.bean.UserVerifyStatusData;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.SessionUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterFragment extends BaseCenterFragment{
    private EditText nameInput;
    private EditText pwdInput;
    private EditText commitPwdInput;
    private EditText invitationCodeInput;
    private EditText codeInput;

    private TextView pwdErrorText;

    private TextView codeButton;
    private TextView registerButton;
    private ImageView pwdShowIcon1;
    private ImageView pwdShowIcon2;
    /**
     * False while the matching field is masked. Each tap on its eye icon flips it: pwdFlag1
     * belongs to the password, pwdFlag2 to the confirmation.
     */
    private boolean pwdFlag1 = false;
    private boolean pwdFlag2 = false;
    private ImageView args1ImageView;
    private ImageView args2ImageView;
    /**
     * Holds the latest pending countdown tick. startCountDown replaces it every second, so
     * onDestroy can remove whichever tick is queued.
     */
    private Runnable runnable;
    /**
     * These are snapshots taken at the start of each onClick. sendCode reads name from here.
     */
    private String name;
    private String pwd;
    private String commitPwd;
    private String code;
    private ImageView selectAgreement;
    private LinearLayout agreementLayout;
    /**
     * Seconds left before the code button is usable again. It is reset to 120 on every successful
     * send.
     */
    private int countDown = 120;
    /**
     * Each flag records whether its field is empty. All of them start true because the fields
     * start empty, so the button starts unselected.
     */
    private boolean nameEmpty = true;
    private boolean codeEmpty = true;
    private boolean pwdEmpty = true;
    private boolean commitPwdEmpty = true;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void initView(View view) {
        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        nameInput = (EditText) findView(R.id.et_register_name);
        pwdInput = (EditText) findView(R.id.et_register_pwd);
        commitPwdInput = (EditText) findView(R.id.et_commit_pwd);
        codeInput = (EditText) findView(R.id.et_code);
        invitationCodeInput = (EditText) findView(R.id.invitation_code);
        codeButton = (TextView) bindClick(R.id.bt_code);
        registerButton = (TextView) bindClick(R.id.btn_register);
        selectAgreement = (ImageView) findView(R.id.select_agreement);
        agreementLayout = (LinearLayout) bindClick(R.id.select_agreement_layout);
        bindClick(R.id.tv_user_agreement);
        bindClick(R.id.tv_privacy_policy);
        bindClick(R.id.ivBack);

        pwdShowIcon1 = (ImageView) bindClick(R.id.register_pwd_show_img1);
        pwdShowIcon2 = (ImageView) bindClick(R.id.register_pwd_show_img2);
        TextView title = (TextView) findView(R.id.tvTitle);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        args1ImageView = (ImageView) findView(R.id.pwd_image);
        args2ImageView = (ImageView) findView(R.id.commit_pwd_image);
        pwdErrorText = (TextView) findView(R.id.register_pwd_error);

        // The watchers are attached only after every view is found, because their callbacks touch
        // the icons, the error text and the register button.
        bindTextWatchers();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The inputs are read on every click, before the switch, so each branch and sendCode sees
        // current values. The code field is not trimmed, unlike the others.
        name = nameInput.getText().toString().trim();
        pwd = pwdInput.getText().toString().trim();
        commitPwd = commitPwdInput.getText().toString().trim();
        code = codeInput.getText().toString();

        switch (view.getId()){
            case R.id.ivBack:
                if (getActivity() != null){
                    getActivity().onBackPressed();
                }
                // break: the agreement toggle is handled separately
                break;
            case R.id.select_agreement_layout:
                // The selected state of this image is the only record of agreement consent, and
                // the register branch reads it.
                selectAgreement.setSelected(!selectAgreement.isSelected());
                break;
            case R.id.tv_dialog_policy:
            case R.id.tv_privacy_policy:
                // This case serves both the inline link and the link inside the agreement dialog,
                // whose click listener is this fragment. The clicked text becomes the page title.
                openWebPage(AppState.privacyPolicyUrl, ((TextView) view).getText().toString());
                break;
            case R.id.bt_code:
                sendCode();
                break;
            case R.id.register_pwd_show_img1:
                // When pwdFlag1 is true the text is currently shown, so this tap masks it again.
                // The else branch reveals it by swapping in HideReturnsTransformationMethod.
                if (pwdFlag1){
                    pwdShowIcon1.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_pwd_hide_b));
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    pwdShowIcon1.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_pwd_show_b));
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                pwdFlag1 = !pwdFlag1;
                break;
            case R.id.register_pwd_show_img2:
                if (pwdFlag2){
                    pwdShowIcon2.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_pwd_hide_b));
                    commitPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    pwdShowIcon2.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_pwd_show_b));
                    commitPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                pwdFlag2 = !pwdFlag2;
                break;
            case R.id.btn_register:

                hideKeyboard();

                // The checks run in a fixed order and stop at the first failure with one toast:
                // phone number, non-empty code, password present, length 6 to 20 with allowed
                // characters, password format, matching confirmation, then agreement. For example,
                // "abc12" (5 characters) stops at the length check with register_pwd_rule1.
                if (!IdCardUtils.isPhoneNumber(name)){
                    Toast.makeText(getContext(),R.string.register_error_name_phone,Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)){
                    Toast.makeText(getContext(),R.string.register_error_code_empty,Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(pwd)){
                    if (pwd.length() < 6 || pwd.length() > 20 || !IdCardUtils.hasValidPasswordChars(pwd)){
                        ToastUtils.show(R.string.register_pwd_rule1);
                        return;
                    }
                }else {
                    ToastUtils.show(R.string.register_error_pwd_empty);
                    return;
                }

                if (!IdCardUtils.isValidPasswordFormat((CharSequence) pwd)){
                    Toast.makeText(getContext(),R.string.modify_pwd_format_error,Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both sides were trimmed in the snapshot. A mismatch also reveals the inline
                // error text, which the confirmation watcher hides once the two match.
                if (!pwd.equals(commitPwd)){
                    Toast.makeText(getContext(),R.string.register_error_pwd_equal1,Toast.LENGTH_SHORT).show();
                    pwdErrorText.setVisibility(View.VISIBLE);
                    return;
                }

                if (!selectAgreement.isSelected()){
                    // This is a short horizontal shake to point at the unchecked agreement. It
                    // moves through offsets -5, 0 and +5 over 70 ms and plays three times: one run
                    // plus two repeats.
                    ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(agreementLayout,
                            "translationX",-5,0,+5);
                    objectAnimator.setRepeatCount(2);
                    objectAnimator.setDuration(70);
                    objectAnimator.start();
                    final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View v =  inflater.inflate(R.layout.dialog_privacy_policy, null);
                    View tvAgreement = v.findViewById(R.id.tv_dialog_agreement);
                    View tvPolicy = v.findViewById(R.id.tv_dialog_policy);
                    // Links inside the dialog reuse this onClick and reach the tv_dialog_agreement
                    // and tv_dialog_policy cases.
                    tvAgreement.setOnClickListener(this);
                    tvPolicy.setOnClickListener(this);
                    dialog.setTitle(getString(R.string.login_policy_title))
                            .setMessage(null).
                            setContentView(v)
                            .setCancelText(getString(R.string.login_policy_left_button)).
                            setConfirmText(getString(R.string.login_policy_right_button))
                            .setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirming only ticks the agreement. Registration does not
                                    // start until the register button is tapped again.
                                    if(view.getId() == R.id.ok) {
                                        selectAgreement.setSelected(true);
                                    }
                                }
                            }).show();
                }else {
                    // This is reached only when every check above passed and the agreement is
                    // ticked.
                    doRegister();
                }
                break;
            case R.id.tv_dialog_agreement:
            case R.id.tv_user_agreement:
                if (getActivity() != null) {
                    // The agreement URL is derived from the activity, so nothing opens while the
                    // fragment is detached.
                    openWebPage(ScreenUtils.getUserAgreementUrl(getActivity()), ((TextView) view).getText().toString());
                }
                break;
        }
    }

    private void openWebPage(String url, String title) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("barTitle", title);
        intent.putExtra("showTitleBar", true);
        getActivity().startActivity(intent);
    }

    public void hideKeyboard(){
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's token identifies its window. nameInput is used because it exists once
        // initView has run.
        inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    @Override
    protected boolean isLoginRequired() {
        // The screen can be opened without a logged-in account.
        return false;
    }

    private void sendCode(){
        // This validates the name snapshot from onClick. The raw field text sent below holds no
        // spaces, because the name watcher strips them.
        if (!IdCardUtils.isPhoneNumber(name)){
            ToastUtils.show(R.string.register_error_name_phone);
            return;
        }
        // The button is disabled before the request so repeated taps cannot send several codes.
        // Every path that does not start the countdown re-enables it.
        codeButton.setEnabled(false);
        ApiClient.getInstance().requestVerifyCode(1, nameInput.getText().toString(),
                1, new ResponseCallback<ResultItem>(this) {
                    @Override
                    public void onSuccess(ResultItem item, boolean showToast) {
                        // A success with null data counts as not sent: the button is re-enabled
                        // and no countdown starts.
                        if (item.getData() != null){
                            ToastUtils.show(R.string.register_send_code_success);
                            countDown = 120;
                            // The label shows the full 120 at once, before the first tick runs a
                            // second later.
                            codeButton.setText(String.format(getResources().getString(R.string.register_code_count),countDown));
                            codeButton.setTextColor(getResources().getColor(R.color.color_999999));
                            startCountDown();
                        } else {
                            codeButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(ResultItem item) {
                        // On failure the server's message is shown and the button can be tapped
                        // again.
                        codeButton.setEnabled(true);
                        ToastUtils.show(item.getMsg());
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        codeButton.setEnabled(true);
                        // Code -9996 additionally shows a check-network toast. All codes go
                        // through the super handler first.
                        if (code == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                });
    }

    private void startCountDown(){
        // Each tick decrements before it checks. Starting from 120, the label reads 119 after one
        // second, and the button comes back after 120 ticks when countDown reaches 0. Until then
        // each tick schedules a fresh runnable, which overwrites the field.
        runnable = new Runnable() {
            @Override
            public void run() {
                countDown--;
                if (countDown == 0){
                    codeButton.setEnabled(true);
                    codeButton.setText(R.string.register_error_code_empty1);
                    codeButton.setTextColor(getResources().getColor(R.color.login_text1));
                }else {
                    codeButton.setText(String.format(getResources().getString(R.string.register_code_count),countDown));
                    startCountDown();
                }
            }
        };
        // The tick is posted through ZApplication to run one second later. onDestroy removes
        // whichever tick is pending.
        ZApplication.postDelayed(runnable,1000);
    }


    private void bindTextWatchers() {

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is updated on every change so the button's look follows the input
                // immediately.
                nameEmpty = s.length() == 0;
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                String all = "[^@._a-zA-Z0-9]";//由字母，数字，下划线，点，@组成
                Pattern p = Pattern.compile(all);
                Matcher m = p.matcher(str);
                // Every character outside the allowed class is deleted and the result is trimmed,
                // so "ab c#1" becomes "abc1".
                String newStr = m.replaceAll("").trim();
                // setText fires this watcher again, but the second pass finds nothing to strip, so
                // it does not loop. The cursor is moved to the end because setText resets it.
                if(!str.equals(newStr)){
                    nameInput.setText(newStr);
                    nameInput.setSelection(newStr.length());
                    ToastUtils.show("包含非法字符");
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                codeEmpty = charSequence.length() == 0;
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                pwdEmpty = charSequence.length() == 0;
                updateRegisterButton();
                if (pwdEmpty){
                    args1ImageView.setVisibility(View.INVISIBLE);
                }else {
                    // A tick needs a length of 6 to 20 and characters that pass
                    // hasValidPasswordChars. The register path also applies isValidPasswordFormat
                    // on top of these.
                    if (charSequence.length() >= 6 && charSequence.length() <= 20
                            && IdCardUtils.hasValidPasswordChars(charSequence.toString())){
                        args1ImageView.setBackground(getResources().getDrawable(R.mipmap.register_correct));

                    }else {
                        args1ImageView.setBackground(getResources().getDrawable(R.mipmap.register_error));
                    }
                    args1ImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        commitPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                commitPwdEmpty = charSequence.length() == 0;
                updateRegisterButton();
                if (commitPwdEmpty){
                    args2ImageView.setVisibility(View.INVISIBLE);
                }else {
                    // The confirmation needs the same length and character rules, plus equality
                    // with the password field's current text. Only a match hides pwdErrorText.
                    if (charSequence.length() >= 6 && charSequence.length() <= 20
                            && IdCardUtils.hasValidPasswordChars(charSequence.toString())
                            && charSequence.toString().equals(pwdInput.getText().toString())){
                        args2ImageView.setBackground(getResources().getDrawable(R.mipmap.register_correct));
                        pwdErrorText.setVisibility(View.GONE);
                    }else {
                        args2ImageView.setBackground(getResources().getDrawable(R.mipmap.register_error));
                    }
                    args2ImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void updateRegisterButton() {
        // Only the selected state changes, not enabled, so the button stays clickable and the
        // onClick checks still run. It is selected only when all four required fields hold text;
        // the invitation code is optional.
        boolean hasUnsetFields = nameEmpty || codeEmpty || pwdEmpty || commitPwdEmpty;
        registerButton.setSelected(!hasUnsetFields);
    }

    private void doRegister() {
        // The loading dialog and the disabled button prevent a second submission until a callback
        // answers. Every non-success path re-enables the button and dismisses the dialog.
        LoadingDialog.show(getContext(),getString(R.string.registering));
        registerButton.setEnabled(false);
        // Parameters are added by position, so keep this order: common block, 1, phone, password,
        // code, extra block, 2, invitation code.
        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(1)
                .add(nameInput.getText().toString())
                .add(pwdInput.getText().toString())
                .add(codeInput.getText().toString())
                .addExtraParams()
                .add(2)
                .add(invitationCodeInput.getText().toString());
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "register", requestParamsBuilder);
        new RequestBuilder()
                .setHeaders(buildHeaders(UrlConfig.getPubUrl()))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data, boolean showToast) {
                        // Only a code of "1" counts as registered. Any other code shows the
                        // returned message and re-enables the button.
                        if (data.getCode().equals("1")) {
                            LoadingDialog.dismiss();
                            ToastUtils.show(R.string.register_account_success);
                            // An exception in any storage step is printed, and the activity still
                            // finishes below.
                            try {
                                UserInfo.DataBean userdata = data.getData();
                                        PreferenceHelper.getInstance().putString("usergag", "");
                                        // The name and user id are stored encoded. The name is
                                        // read back and decoded just below for the session account
                                        // and the push alias.
                                        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(nameInput.getText().toString()));
                                        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode(userdata.getId()+""));
                                        String json = new Gson().toJson(userdata);
                                        PreferenceHelper.getInstance().putString("key_account_info", json);
                                        PreferenceHelper.getInstance().putBoolean("is_login_third", false);
                                        // The verification fields are saved separately, as their
                                        // own JSON entry.
                                        UserVerifyStatusData statusData = new UserVerifyStatusData(userdata.getIsVerify(), userdata.getRealName(), userdata.getIdentityCard(), userdata.getBindPhone());
                                        PreferenceHelper.getInstance().putString("key_account_verify", new Gson().toJson(statusData));
                                        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
                                        SessionUtils.setUserAccount(userName);
                                        PushAgent.getInstance(getContext()).setAlias(userName, "kUMessageAliasTypeBetop", new UTrack.ICallBack() {
                                            @Override
                                            public void onMessage(boolean isSuccess, String message) {

                                            }
                                        });
                                        // Posts a UserInfoChangeEvent on the event bus so its
                                        // subscribers can react to the new account.
                                        BusProvider.post(new UserInfoChangeEvent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (getActivity() != null) {
                                // 8192 is handed to the calling activity as the result code before
                                // finishing.
                                getActivity().setResult(8192);
                                getActivity().finish();
                            }
                        } else {
                            registerButton.setEnabled(true);
                            LoadingDialog.dismiss();
                            ToastUtils.show(data.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(UserInfo item) {
                        registerButton.setEnabled(true);
                        LoadingDialog.dismiss();
                        ToastUtils.show(item.getMsg());
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        // As in sendCode, -9996 adds a check-network toast, and the form is
                        // unlocked whatever the code.
                        if (code == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                        registerButton.setEnabled(true);
                        LoadingDialog.dismiss();
                    }
                }, "register");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown tick so it cannot update codeButton after the fragment is
        // destroyed.
        ZApplication.removeCallbacks(runnable);
    }

}
