/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, signature and real-name
 * status, plus phone and email for non-third-party logins) and lets the user edit each field. Most
 * edits open a separate activity or dialog, and their results return through onActivityResult,
 * which sends exactly one field to saveUserInfo with every other field empty. Each successful
 * server call stores any returned profile JSON in preferences and then calls refreshUserInfo. That
 * method reloads the profile and passes it to bindUserData, which sets userCenterData and
 * accountId for the edit handlers and requests to read. initView depends on isLoginThird, which
 * only getLayoutId sets, so the layout must be chosen before views are bound.
 */
package com.dortabex.center.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.UserCenterData;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.bean.UserVerifyStatusData;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.activate.DataSyncManager;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.NotificationEvent;
import com.dortabex.center.business.otto.PersonalHomePageEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.ui.activity.BindPhoneActivity;
import com.dortabex.center.ui.activity.ImagePickerActivity;
import com.dortabex.center.ui.activity.ModifyAccountActivity;
import com.dortabex.center.ui.activity.ModifyBirthdayActivity;
import com.dortabex.center.ui.activity.ModifySexActivity;
import com.dortabex.center.ui.activity.ModifySignActivity;
import com.dortabex.center.ui.activity.NameVerifyActivity;
import com.dortabex.center.ui.tools.GlideImageLoader;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.dialog.ModifyEmailDialog;
import com.dortabex.center.ui.widget.dialog.ModifyPasswordDialog;
import com.dortabex.center.utils.IdCardUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ModifyInfoFragment extends BaseCenterFragment {

    private ImageView iv_avatar;
    private TextView tv_nick;
    private TextView sex;
    private TextView birthday;
    private TextView sign;
    private ImagePicker imagePicker;
    private ArrayList<ImageItem> selectedImages;


    /**
     * Assigned only in bindUserData after a successful profile load. The edit handlers read it
     * directly and do nothing until that load has finished.
     */
    private UserCenterData userCenterData;

    /**
     * Taken from the loaded profile. It is sent as the first request parameter in saveUserInfo and
     * changePassword, and as the account argument in bindEmail.
     */
    private String accountId;

    /**
     * Records the sex value when the sex editor opens, so onActivityResult can skip a save when
     * the user picks the value already stored.
     */
    private String sexOld;
    private ModifyAccountHolder holder;
    private TextView tv_mobilenum;
    private RelativeLayout rl_mobilenum;
    private TextView tv_email;

    // 第三方登录标志
    private boolean isLoginThird = false;
    /**
     * The avatar source sheet; the camera, album and cancel branches of onClick each dismiss it.
     */
    private BottomSheetDialog dialog;
    private TextView tv_verify;
    private final int BIND_PHONE_REQUEST = 2121;
    /**
     * Starts at 1 and becomes 2 in bindUserData when the account id is a mobile number; bindEmail
     * sends it with the request.
     */
    private int accountType = 1;
    private int compressionQuality = 120;

    public static ModifyInfoFragment newInstance() {
        return new ModifyInfoFragment();
    }

    @Override
    public void initView(View view) {
        holder = new ModifyAccountHolder();
        setTitle(R.string.user_info_modify);
        bindClick(R.id.rl_photo);
        bindClick(R.id.rl_name);
        bindClick(R.id.rl_sex);
        bindClick(R.id.bt_logout);
        bindClick(R.id.rl_sign);
        bindClick(R.id.rl_birthday);
        bindClick(R.id.tv_delete_user);
        bindClick(R.id.rl_verify);

        iv_avatar = (ImageView) findView(R.id.iv_avatar);

        tv_nick = (TextView) findView(R.id.modify_info_name);
        sex = (TextView) findView(R.id.modify_info_sex);
        birthday = (TextView) findView(R.id.modify_info_birthday);
        sign = (TextView) findView(R.id.modify_info_sign);
        tv_verify = (TextView) findView(R.id.tv_verify);
        // With a third-party login these rows are never bound or looked up, so tv_mobilenum,
        // rl_mobilenum and tv_email stay null, and bindUserData only touches them when
        // isLoginThird is false.
        if (!isLoginThird) {
            bindClick(R.id.rl_password);
            bindClick(R.id.rl_email);
            rl_mobilenum = (RelativeLayout) bindClick(R.id.rl_mobilenum);
            tv_mobilenum = (TextView) findView(R.id.modify_info_mobile);
            tv_email = (TextView) findView(R.id.modify_info_email);
        }

        // Reads the cached verification status JSON. An empty cache or any isVerify other than 1
        // shows the "verify now" prompt; isVerify 1 shows the real name inside the verified label.
        String jsonStr = PreferenceHelper.getInstance().getString("key_account_verify", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            UserVerifyStatusData data = new Gson().fromJson(jsonStr, UserVerifyStatusData.class);
            if (data.getIsVerify() == 1) {
                tv_verify.setText(String.format("已认证(%s)", data.getRealName()));
            } else {
                tv_verify.setText("立即实名认证");
            }
        } else {
            tv_verify.setText("立即实名认证");
        }
        // Starts the asynchronous profile load; the fields fill in only when bindUserData runs on
        // success.
        refreshUserInfo();
    }

    @Override
    protected int getLayoutId() {
        // The assignment inside the condition stores the preference in isLoginThird as a side
        // effect, and initView and bindUserData later branch on it.
        if (isLoginThird = PreferenceHelper.getInstance().getBoolean("is_login_third", false)) {
            return R.layout.fragment_modify_info_third;
        } else {
            return R.layout.fragment_modify_info;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Camera and album both open ImagePickerActivity, camera with the "TAKE" extra and request
        // code 100, album with 101, and onActivityResult treats both codes the same way.
        switch (v.getId()) {
            case R.id.rl_photo:
                showAvatarDialog();
                break;
            case R.id.rl_name:
                modifyNickname();
                break;
            case R.id.rl_password:
                modifyPassword();
                break;
            case R.id.rl_mobilenum:
                bindPhone();
                break;
            case R.id.rl_email:
                modifyEmail();
                break;
            case R.id.bt_logout:
                logout();
                break;
            case R.id.rl_sex:
                modifySex();
                break;
            case R.id.rl_sign:
                modifySignature();
                break;
            case R.id.rl_birthday:
                modifyBirthday();
                break;
            case R.id.tv_camera:
                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                intent.putExtra("TAKE", true);
                startActivityForResult(intent, 100);
                dialog.dismiss();
                break;
            case R.id.tv_album:
                Intent intent1 = new Intent(getContext(), ImagePickerActivity.class);
                startActivityForResult(intent1, 101);
                dialog.dismiss();
                break;
            case R.id.btn_cancel_choose_avatar:
                dialog.dismiss();
                break;
            case R.id.tv_delete_user:
                LoginNavigator.openSecurityPage(getActivity());
                break;
            case R.id.rl_verify:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), NameVerifyActivity.class));
                }
                break;

        }
    }

    /**
     * Passes the current signature to the editor; the new value returns under request code 274.
     */
    private void modifySignature() {
        if (userCenterData == null) {
            return;
        }
        String signature = userCenterData.getSignature();
        Intent intent = new Intent(getActivity(), ModifySignActivity.class);
        intent.putExtra("signOld", signature);
        startActivityForResult(intent, 274);

    }

    /**
     * Reconfigures the shared ImagePicker instance every time before showing the sheet, so the
     * avatar settings apply even if another screen changed them.
     */
    private void showAvatarDialog() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // 头像选取与圆形裁剪参数
        imagePicker.a(false);
        imagePicker.b(true);
        imagePicker.c(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.e(800);
        imagePicker.d(880);
        imagePicker.b(800);
        imagePicker.c(800);

        // Without an attached activity no sheet is built, and dialog keeps its previous value.
        if (getActivity() != null) {
            dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_avatar, null);
            ViewInjector.findView(view, R.id.tv_camera, this);
            ViewInjector.findView(view, R.id.tv_album, this);
            ViewInjector.findView(view, R.id.btn_cancel_choose_avatar, this);
            // Touching outside and pressing back are both disabled, so the sheet closes only
            // through one of its three buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * The new nickname returns under request code 272.
     */
    private void modifyNickname() {
        if (userCenterData == null) {
            return;
        }
        String nickname = userCenterData.getNickName();
        Intent intent = new Intent(getActivity(), ModifyAccountActivity.class);
        intent.putExtra("nickNameOld", nickname);
        startActivityForResult(intent, 272);
    }

    /**
     * The new birthday returns under request code 275.
     */
    private void modifyBirthday() {
        if (userCenterData == null) {
            return;
        }
        String birthday = userCenterData.getBirthday();
        Intent intent = new Intent(getActivity(), ModifyBirthdayActivity.class);
        intent.putExtra("birdyOld", birthday);
        startActivityForResult(intent, 275);
    }

    /**
     * Stores the current value in sexOld before opening the editor; the choice returns under
     * request code 273.
     */
    private void modifySex() {
        if (userCenterData == null) {
            return;
        }
        sexOld = userCenterData.getSex();
        Intent intent = new Intent(getActivity(), ModifySexActivity.class);
        intent.putExtra("sexOld", sexOld);
        startActivityForResult(intent, 273);
    }

    /**
     * The dialog's confirm callback passes both passwords straight to changePassword.
     */
    private void modifyPassword() {
        ModifyPasswordDialog dialog = new ModifyPasswordDialog(new ModifyPasswordDialog.ModifyPasswordListener() {
            @Override
            public void onConfirm(String oldPassword, String newPassword) {
                changePassword(oldPassword, newPassword);
            }
        });
        dialog.show(getFragmentManager(), "ModifyPasswordDialog");
    }

    /**
     * Opens the binding screen only when no phone is stored (null or empty); if a phone is already
     * bound, the click does nothing.
     */
    private void bindPhone() {
        if (userCenterData == null) {
            return;
        }
        String phone = userCenterData.getPhone();
        if (phone == null || phone.equals("")) {
            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
            startActivityForResult(intent, BIND_PHONE_REQUEST);
        }
    }

    /**
     * The confirm callback passes the verification code and address to bindEmail.
     */
    private void modifyEmail() {
        ModifyEmailDialog dialog = new ModifyEmailDialog(new ModifyEmailDialog.ModifyEmailListener() {
            @Override
            public void onConfirm(String code, String email) {
                bindEmail(code, email);
            }
        });
        dialog.show(getFragmentManager(), "ModifyEmailDialog");
    }

    /**
     * Parameters are added by position, so the order accountId, nick, sex, avatar, birthday,
     * signature must stay as it is. Every caller fills one field and passes empty strings for the
     * rest.
     */
    private void saveUserInfo(String nick, String sex, String avatar64, String birthday, String signature) {
        HashMap<String, String> params = RequestUrlBuilder.buildParams("userEditSave", new RequestParamsBuilder()
                .addCommonParams()
                .add(accountId)
                .add(nick)
                .add(sex)
                .add(avatar64)
                .add(birthday)
                .add(signature));
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("userEditSave")}))
                .setPost(true)
                .setUrl(UrlConfig.getPubUrl())
                .setParams(params)
                .build()
                .execute(new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result, boolean isNeedSave) {
                        ToastUtils.show(ResUtils.getString(R.string.modify_success));

                        // Only "1" and "2" map to labels; any other returned value leaves the sex
                        // text as it was.
                        String s = result.getData().getSex();
                        if (s.equals("1")) {
                            ModifyInfoFragment.this.sex.setText(ResUtils.getString(R.string.modify_sex_man));
                        } else if (s.equals("2")) {
                            ModifyInfoFragment.this.sex.setText(ResUtils.getString(R.string.modify_sex_woman));
                        }

                        String infoJson = new Gson().toJson(result.getData());
                        Log.d("ModifyInfoFragment", infoJson);
                        // Saves the returned profile under key_account_info, then reloads from the
                        // server so every field reflects what was stored.
                        PreferenceHelper.getInstance().putString("key_account_info", infoJson);
                        refreshUserInfo();

                    }

                    @Override
                    public void onFailure(UserInfo result) {
                        ToastUtils.show(result.getMsg());
                    }
                }, "edituser");
    }

    /**
     * On success the new password is saved locally as well, so stored login credentials keep
     * matching the server.
     */
    private void changePassword(final String oldPassword, final String newPassword) {
        HashMap<String, String> params = RequestUrlBuilder.buildParams("editpwd", new RequestParamsBuilder()
                .addCommonParams()
                .add(accountId)
                .add(oldPassword)
                .add(newPassword)
                .addExtraParams());
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("editpwd")}))
                .setPost(true)
                .setUrl(UrlConfig.getPubUrl())
                .setParams(params)
                .build()
                .execute(new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result, boolean isNeedSave) {
                        ToastUtils.show(ResUtils.getString(R.string.modify_success));
                        try {
                            refreshUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(UserInfo result) {
                        ToastUtils.show(result.getMsg());
                    }
                }, "editpwd");
    }

    private void bindEmail(String code, String email) {
        // accountType is 1 or 2 depending on whether bindUserData found a mobile-number account.
        ApiClient.getInstance().bindEmail(accountId, email, accountType, code, new ResponseCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result, boolean isNeedSave) {
                        ToastUtils.show(ResUtils.getString(R.string.bind_success));
                        String infoJson = new Gson().toJson(result.getData());
                        PreferenceHelper.getInstance().putString("key_account_info", infoJson);
                        refreshUserInfo();
                    }

                    @Override
                    public void onFailure(UserInfo result) {
                        ToastUtils.show(result.getMsg());
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts PersonalHomePageEvent(1) on the bus whenever the fragment is destroyed.
        BusProvider.post(new PersonalHomePageEvent(1));
        ZApplication.removeCallbacks(refreshTask);
    }

    private Runnable refreshTask;

    /**
     * Copies the profile into the views field by field. An empty value leaves that view unchanged,
     * except the signature, which falls back to the "not set" text.
     */
    private void bindUserData(UserCenterData data) {
        this.userCenterData = data;
        accountId = userCenterData.getAccount();
        String pcUrl = data.getPortrait();
        String nickName = data.getNickName();
        String sex = data.getSex();
        String signature = data.getSignature();
        String birthday = data.getBirthday();

        if (!TextUtils.isEmpty(pcUrl)) {
            // A relative portrait path gets UrlConfig.baseUrl prepended; for example "/img/a.png"
            // becomes baseUrl + "/img/a.png", while a value starting with "http" is used as given.
            if (!pcUrl.startsWith("http") && !pcUrl.startsWith("https")) {
                pcUrl = UrlConfig.baseUrl + pcUrl;
            }
            ImageLoader.load(iv_avatar, pcUrl, R.mipmap.photo_user);
        }
        if (!TextUtils.isEmpty(nickName)) {
            tv_nick.setText(nickName);
        }

        if (!TextUtils.isEmpty(sex) && sex.equals("1")) {
            this.sex.setText(ResUtils.getString(R.string.modify_sex_man));
        }
        if (!TextUtils.isEmpty(sex) && sex.equals("2")) {
            this.sex.setText(ResUtils.getString(R.string.modify_sex_woman));
        }
        if (!TextUtils.isEmpty(signature)) {
            this.sign.setText(signature);

        } else {
            this.sign.setText(ResUtils.getString(R.string.modify_no_setting));
        }
        // "0000-00-00" counts as no birthday, and the view keeps its current text.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("0000-00-00")) {
            this.birthday.setText(birthday);
        }


        if (!isLoginThird) {
            // For an email account the address is shown from the account id, and the phone comes
            // from the profile's separate phone field.
            if (IdCardUtils.isEmail(accountId)) {

                tv_email.setText(accountId);
                if (TextUtils.isEmpty(userCenterData.getPhone())) {
                    tv_mobilenum.setText(ResUtils.getString(R.string.modify_no_setting));
                } else {
                    String phone = userCenterData.getPhone();
                    // The left part reduces to phone.substring(0, 3), so "13812345678" becomes
                    // "138" + "****" + "5678". This relies on the number having at least seven
                    // characters.
                    String phone1 = phone.substring(0, phone.length() - phone.substring(3).length()) + "****" + phone.substring(7);
                    tv_mobilenum.setText(phone1);
                }

            }

            // For a mobile account the phone is the account id, so its row is made non-clickable,
            // and the email comes from the profile's separate email field.
            if (IdCardUtils.isMobile(accountId)) {
                accountType = 2;
                String phone = accountId.substring(0, accountId.length() - accountId.substring(3).length()) + "****" + accountId.substring(7);
                tv_mobilenum.setText(phone);
                rl_mobilenum.setClickable(false);
                if (TextUtils.isEmpty(userCenterData.getEmail())) {
                    tv_email.setText(ResUtils.getString(R.string.modify_no_setting));
                } else {
                    tv_email.setText(userCenterData.getEmail());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //添加图片返回
        if (resultCode == 1004 && data != null) {
            if (requestCode == 101 || requestCode == 100) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height; for example, a 4000x3000 photo
                // becomes 1000x750, which keeps the Base64 upload small.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImages.get(0).path,options);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // A file that cannot be decoded ends handling here without any upload or message.
                if (bitmap == null) {
                    return;
                }
                // PNG is lossless, so Bitmap.compress ignores the quality value 30.
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, baos);
                String avatarBase64Str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                // The avatar is uploaded as Base64 text in the avatar position, with every other
                // field empty.
                saveUserInfo("", "", avatarBase64Str, "", "");
                try {
                    baos.close();
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == 272) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("key_result_name");
                    saveUserInfo(result, "", "", "", "");
                    // The change event is posted as soon as the request is sent, not after the
                    // server confirms it.
                    BusProvider.post(new UserInfoChangeEvent());
                }
            }
        } else if (requestCode == 273) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String s = data.getStringExtra("key_result_sex");
                // The editor returns "m" or "w", which map to the stored codes "1" and "2". No
                // request is sent when the choice equals sexOld.
                if (s.equals("m")) {
                    if (sexOld == null || !sexOld.equals("1")) {
                        saveUserInfo("", "1", "", "", "");
                    }
                } else if (s.equals("w")) {
                    if (sexOld == null || !sexOld.equals("2")) {
                        saveUserInfo("", "2", "", "", "");
                    }
                }

            }
        } else if (requestCode == 274) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String sign = data.getStringExtra("key_result_sign");
                saveUserInfo("", "", "", "", sign);
                BusProvider.post(new UserInfoChangeEvent());
            }
        } else if (requestCode == 275) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String birdy = data.getStringExtra("key_result_birthday");
                saveUserInfo("", "", "", birdy, "");
                BusProvider.post(new UserInfoChangeEvent());
            }
        } else if (requestCode == BIND_PHONE_REQUEST) {
            getActivity();
            // No data is read back from the binding screen; a successful bind only triggers a full
            // profile reload.
            if (resultCode == Activity.RESULT_OK) {
                refreshUserInfo();
            }
        }

    }

    private void logout() {
        // The user id is read before its key is removed, so logoutRemote still receives it.
        final String uid = PreferenceHelper.getInstance().getString("key_user_id", "");
        PreferenceHelper.getInstance().remove("key_user_id");
        PreferenceHelper.getInstance().remove("key_account_name");
        PreferenceHelper.getInstance().remove("key_account_pwd");
        PreferenceHelper.getInstance().remove("key_account_info");
        PreferenceHelper.getInstance().remove("key_account_verify");
        // Stored ids are encrypted, so the value is decrypted before being sent.
        logoutRemote(StringUtils.decode(uid));

        //清除有赞登录状态
        PreferenceHelper.getInstance().remove("yz_open_id");
        PreferenceHelper.getInstance().remove("youzan_key");
        PreferenceHelper.getInstance().remove("youzan_value");
        CookieManager.getInstance().removeAllCookie();

        // Resets the shared sync, collection, playback, auto-save and theme state back to
        // signed-out defaults before logout listeners are notified.
        DataSyncManager.getInstance().clear();
        CollectManager.getInstance().clear();
        CollectManager.collectSyncing = false;
        AppState.isVideoMuted = false;
        AppState.isAutoSaveOn = false;
        BusProvider.post(new NotificationEvent());
        ThemeManager.getInstance().setTheme(0);

        BusProvider.post(new LogoutEvent());
        // Closing the activity also leaves this screen; a detached fragment skips this step.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Sends the server logout with authentication and without caching. An empty id sends nothing,
     * and both success and failure are ignored.
     */
    public void logoutRemote(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams()
                .add(uid);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "yzLogout", builder);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onFailure(BaseResult result) {

                    }

                    @Override
                    public void onSuccess(BaseResult result, boolean isNeedSave) {
                    }

                }, "yzLogout");
    }

    /**
     * Reads the account name from preferences, not from the accountId field, so it works before
     * the first profile has been bound. Only onSuccess updates the views, and any failure leaves
     * them as they were.
     */
    public void refreshUserInfo() {
        String accountId = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams()
                .add(accountId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userCenter", builder);
        new RequestBuilder()
                .setUrl(url)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<UserCenterData>>() {

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(BaseDataResult<UserCenterData> result, boolean isNeedSave) {
                        // Binding here is what sets userCenterData and accountId for later edits.
                        bindUserData(result.getData());
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                    }

                    @Override
                    public void onFailure(BaseDataResult<UserCenterData> result) {
                    }

                    @Override
                    public void onError(String message, int code) {
                        super.onError(message, code);
                        StringUtils.decode(message);
                    }
                }, "userCenter");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells other screens to refresh their user data whenever this view is torn down.
        BusProvider.post(new UserInfoChangeEvent());
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    private class ModifyAccountHolder {

    }
}
