/*
 * Builds the settings screen: it restores each switch from PreferenceHelper and writes changes
 * back, sizes and clears the caches, and runs the manual update check. The cache size comes from
 * CacheSizeTask, an AsyncTask that adds up the sizes of several directory trees and writes the
 * result into cacheSizeText. The update check runs in a fixed order. checkUpdate compares the
 * installed version code with UpdateManager's info. requestGradInfo then asks the server whether
 * this install may upgrade, and handleUpdateInfo shows either a plain AlertDialog or an
 * UpdateDialog. UpdateDialogs go through a global queue in ZApplication, which shows one dialog at
 * a time. Click handling also covers throttled mapping reset, projection toggle, USB activation
 * and floating-window permission pages.
 */
package com.dortabex.center.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.GradInfoBean;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.business.activate.InjectStateManager;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.ProjectionChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.storage.StorageDirs;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.PrivacySettingActivity;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.tools.ActivateHelper;
import com.dortabex.center.ui.widget.SwitchButton;
import com.dortabex.center.ui.widget.dialog.UpdateDialog;
import com.dortabex.center.utils.CacheUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设置
 */
public class SettingFragment extends BaseCenterFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Three of these switches each mirror one preference key through onCheckedChanged.
     * projectionSwitch is never read from preferences: refreshDevice and refreshProjectionScreen
     * set it from AppState.isSyncing.
     */
    private SwitchButton wifiOnlyDownloadSwitch;
    private SwitchButton deletePackageSwitch;
    private SwitchButton projectionSwitch;
    private SwitchButton gameTimeSwitch;
    /**
     * Shows "Calculating...", then the formatted total, from a CacheSizeTask started in initView
     * and again after cleaning.
     */
    private TextView cacheSizeText;

    private RelativeLayout windowSettingLayout;
    private RelativeLayout usbSettingLayout;
    /**
     * Uptime in milliseconds of the last USB-settings click; onResume compares against it and
     * resets it to 0.
     */
    private long lastUsbClickTime;

    @Override
    public void initView(View view) {
        setTitle(R.string.setting_title);
        windowSettingLayout  = (RelativeLayout) findView(R.id.setting_window);
        usbSettingLayout = (RelativeLayout) findView(R.id.setting_usb);
        wifiOnlyDownloadSwitch = (SwitchButton) findView(R.id.cb_load_image);
        cacheSizeText = (TextView) findView(R.id.tv_cache_size);
        deletePackageSwitch = (SwitchButton) findView(R.id.cb_delete_package);
        gameTimeSwitch = (SwitchButton) findView(R.id.cb_game_time_switch);
        projectionSwitch = (SwitchButton) findView(R.id.projectionSb);
        bindClick(R.id.btn_clean_all_cache);
        bindClick(R.id.setting_usb);
        bindClick(R.id.setting_window);
        bindClick(R.id.language_setting);
        bindClick(R.id.btn_reset_mapping);
        bindClick(R.id.projectionTouch);
        bindClick(R.id.privacy_setting);
        wifiOnlyDownloadSwitch.setAnimationDuration(0);
        wifiOnlyDownloadSwitch.setCheckedImmediatelyNoEvent(true);
        wifiOnlyDownloadSwitch.setCheckedNoEvent(true);
        // The stored value is applied before the listener is attached on the next line, so
        // restoring the switch does not call onCheckedChanged and write the value back.
        wifiOnlyDownloadSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("key_setting_download_only_wifi", true));
        wifiOnlyDownloadSwitch.setOnCheckedChangeListener(this);
        deletePackageSwitch.setCheckedImmediatelyNoEvent(true);
        deletePackageSwitch.setAnimationDuration(0);
        deletePackageSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("key_setting_delete_package", true));
        deletePackageSwitch.setOnCheckedChangeListener(this);
        gameTimeSwitch.setCheckedImmediatelyNoEvent(true);
        gameTimeSwitch.setAnimationDuration(0);
        gameTimeSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("game_time_switch",true));
        gameTimeSwitch.setOnCheckedChangeListener(this);

        // The same four roots are passed again after cleaning. A null root, such as a missing
        // external cache dir, counts as 0 bytes.
        CacheSizeTask task = new CacheSizeTask(cacheSizeText);
        task.execute(new File(getActivity().getCacheDir(), "image_manager_disk_cache"), getActivity().getCacheDir(), StorageDirs.getCacheDir(), StorageDirs.getExtraCacheDir());
        bindClick(R.id.test_bottom);
        testBottomView = (View) bindClick(R.id.test_bottom1);
        // Here the listener is attached before setChecked, so restoring the value calls
        // onCheckedChanged, which stores the flag again and sets AppState.isGuideShown.
        SwitchButton cb_switch_old_keyadapterView = (SwitchButton) findView(R.id.cb_switch_old_keyadapterView);
        cb_switch_old_keyadapterView.setOnCheckedChangeListener(this);
        boolean isChekced = PreferenceHelper.getInstance().getBoolean("cb_switch_old_keyadapterView", false);
        cb_switch_old_keyadapterView.setChecked(isChekced);
        AppState.isGuideShown = isChekced;

        // The listener is attached before setChecked, so restoring calls onCheckedChanged, which
        // stores the same "customer_service" value it just read.
        SwitchButton customerService = (SwitchButton) findView(R.id.cb_customer_service);
        customerService.setOnCheckedChangeListener(this);
        customerService.setChecked(PreferenceHelper.getInstance().getBoolean("customer_service", false));
        ((View) findView(R.id.check_updates_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true makes every "no update" outcome show a toast, and it routes a found
                // update to the plain AlertDialog in handleUpdateInfo.
                checkUpdate(true);
            }
        });
        ((TextView)findView(R.id.curr_version)).setText("当前版本："+ AppInfo.getVersionName(getActivity()));
        // dotView must be assigned before refreshUpdateDot runs, because that method uses it
        // without a null check.
        dotView = (View) findView(R.id.dot_view);
        refreshUpdateDot();
    }

    private View testBottomView;

    /**
     * The stored account name is trimmed first, so a name of only spaces counts as logged out.
     */
    private boolean isLoggedIn() {
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(account);
    }

    /**
     * Shows the dot only when the server's appver is above the installed version code, for example
     * 120 against 118. With no update info yet, the dot keeps whatever visibility the layout gave
     * it.
     */
    private void refreshUpdateDot() {
        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
        if (updateInfo == null) {
            return;
        }
        if (updateInfo.getAppver() > AppInfo.getVersionCode(getContext())) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by checkUpdate and read later by showUpdateDialog for its message. latestVersionCode is
     * also compared inside the requestGradInfo callback, so checkUpdate must run before both.
     */
    private UpdateInfo updateInfo;
    private View dotView;
    private int latestVersionCode;
    private int currentVersionCode;

    /**
     * With no update info at all, the "latest version" toast shows even when isManual is false.
     * Only when the server version is higher does the flow go on to the network check.
     */
    public void checkUpdate(final boolean isManual) {
        currentVersionCode = AppInfo.getVersionCode(getContext());
        updateInfo = UpdateManager.getInstance().getUpdateInfo();
        if (updateInfo == null){
            ToastUtils.show(getString(R.string.last_version));
            return;
        }
        latestVersionCode = updateInfo.getAppver();
        if (latestVersionCode <= currentVersionCode) {
            if (isManual) {
                ToastUtils.show(getString(R.string.last_version));
            }
            return;
        }
        requestGradInfo(isManual);
    }

    /**
     * Asks the "getGradInfo" endpoint whether this install may take the upgrade. The callback
     * stores the returned gradId and decides whether handleUpdateInfo runs. Errors and failures
     * are handled silently: no toast and no dialog.
     */
    public void requestGradInfo(final boolean isManual) {
        RequestParamsBuilder build = new RequestParamsBuilder().addCommonParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(),
                "getGradInfo", build);
        new RequestBuilder()
                .setAsync(true)
                .setTag(RequestUrlBuilder.buildCacheKey("getGradInfo", ""))
                .setUrl(url).build().execute(new ResponseCallback<GradInfoBean>() {
            @Override
            public void onSuccess(GradInfoBean slbMsg, boolean isCache) {
                if (slbMsg.getData() != null) {
                    GradInfoBean.GradInfoData single = slbMsg.getData();
                    if (single != null) {
                        PreferenceHelper.getInstance().put("gradId", single.getGradId());
                        // A quota applies only when the server's upVer equals the version being
                        // offered and stintUpgradeNum is a non-zero number. Example: upVer "120",
                        // latest 120, stint "500". With hasUpgradeNum "499" the check 499 < 500
                        // lets the update through; with "500" the user gets the "latest version"
                        // toast instead. If upVer is "121", or stint is empty or "0", the update
                        // goes ahead at once.
                        if (Integer.valueOf(single.getUpVer()) != latestVersionCode
                                || TextUtils.isEmpty(single.getStintUpgradeNum())
                                || Long.valueOf(single.getStintUpgradeNum()) == 0) {
                            handleUpdateInfo(isManual);
                        } else {
                            if (Long.valueOf(single.getHasUpgradeNum()) < Long.valueOf(single.getStintUpgradeNum())) {
                                handleUpdateInfo(isManual);
                            } else {
                                ToastUtils.show(getString(R.string.last_version));
                            }
                        }
                    }
                } else {
                    // A response without data places no limit, so the update goes ahead.
                    handleUpdateInfo(isManual);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onFailure(GradInfoBean data) {
            }
        }, "getGradInfo");
    }

    /**
     * A manual check always shows the AlertDialog. An automatic check shows the queued
     * UpdateDialog unless the flag is 2 and the per-version preference is false. Both branches
     * below call the same method.
     */
    public void handleUpdateInfo(boolean isManual) {
        if (isManual) {
            showUpdateDialog();
            return;
        }
        UpdateInfo info = UpdateManager.getInstance().getUpdateInfo();
        if (info != null) {
            // The key carries the version, for example "update_version120". A stored false
            // therefore hides only the prompt for that version and defaults to true for later
            // ones.
            boolean agree = PreferenceHelper.getInstance().getBoolean("update_version" + info.getAppver(), true);
            if (info.getFlag() == 2 && agree) {
                showDialogWithDelay();
            } else if (info.getFlag() != 2) {
                showDialogWithDelay();
            }
        }
    }

    /**
     * Reads the updateInfo field set by checkUpdate, so it must not be called before checkUpdate
     * has stored a non-null value. Cancel only closes the dialog.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.update_title);
        builder.setMessage(updateInfo.getMsg());
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UpdateManager.getInstance().startUpdate();
            }
        });
        builder.setNegativeButton(R.string.cancle, null);
        builder.show();
    }

    private void showDialogWithDelay() {
        // The dialog is built 200 ms later on ZApplication's handler. Any exception while building
        // it, for example once the fragment has lost its activity, is printed, and nothing is
        // queued.
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateDialog updateDialog = new UpdateDialog(getContext(), UpdateManager.getInstance().getUpdateInfo(), getActivity().getWindow().getDecorView());
                    enqueueDialog(updateDialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * ZApplication.dialogQueue and currentDialog are shared across the app, so only one queued
     * dialog is visible at a time. Passing null adds nothing and only tries to show the next
     * waiting dialog. That is how the dismiss listener advances the queue.
     */
    private void enqueueDialog(final Dialog dialog) {
        try {
            if (dialog != null) {
                ZApplication.dialogQueue.offer(dialog);
            }
            if (ZApplication.currentDialog == null) {
                ZApplication.currentDialog = ZApplication.dialogQueue.poll();
                if (ZApplication.currentDialog != null && !ZApplication.currentDialog.isShowing()) {
                    ZApplication.currentDialog.show();
                    // On dismiss, currentDialog is cleared before the recursive call. Without this
                    // the queue would stay blocked behind the closed dialog.
                    ZApplication.currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ZApplication.currentDialog = null;
                            enqueueDialog(null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_setting;
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Persists each switch under the key initView read it from. Ids with no case, such as
     * projectionSb, are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_load_image:
                PreferenceHelper.getInstance().putBoolean("key_setting_download_only_wifi", isChecked);
                break;
            case R.id.cb_delete_package:
                PreferenceHelper.getInstance().putBoolean("key_setting_delete_package", isChecked);
                break;
            case R.id.cb_game_time_switch:
                PreferenceHelper.getInstance().putBoolean("game_time_switch", isChecked);
                break;
            case R.id.cb_customer_service:
                PreferenceHelper.getInstance().putBoolean("customer_service", isChecked);
                break;
            case R.id.cb_switch_old_keyadapterView:
                PreferenceHelper.getInstance().putBoolean("cb_switch_old_keyadapterView", isChecked);
                AppState.isGuideShown = isChecked;
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it holds the fragment. It updates only the TextView it was given:
     * "Calculating..." first, then the formatted total.
     */
    public class CacheSizeTask extends AsyncTask<File, Long, Long> {
        private final TextView textView;

        public CacheSizeTask(TextView textView) {
            this.textView = textView;
        }

        @Override
        protected void onPreExecute() {
            textView.setText("Calculating...");
        }

        @Override
        protected Long doInBackground(File... params) {
            try {
                int count = params.length;
                long size = 0;
                for (int i = 0; i < count; i++) {
                    // Progress is published before each root is added. The values are therefore
                    // running totals of the roots already finished, starting at 0, and
                    // showProgress ignores them.
                    publishProgress(size);
                    size += getFileSize(params[i]);
                }
                return size;
            } catch (RuntimeException e) {
                // A RuntimeException from any root discards the partial sum. The main thread shows
                // "error" and a toast naming all roots, and 0 is returned to onPostExecute.
                final String message = String.format("Cannot get size of %s: %s", Arrays.toString(params), e);
                ZApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("error");
                        Toast.makeText(textView.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
                return 0L;
            }
        }

        @Override
        protected void onPostExecute(Long size) {
            showSize(size);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
            showProgress(progress);
        }

        /**
         * Recurses through directories. Example: a directory holding a 100-byte file and a
         * subdirectory with a 50-byte file gives 150. Directories contribute only their children,
         * not their own length.
         */
        private long getFileSize(File file) {
            if (file == null) {
                return 0;
            }
            if (!file.isDirectory()) {
                return file.length();
            }
            long dirSize = 0;
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be read, so such a tree counts as 0
            // instead of failing.
            if (files != null) {
                for (File child : files) {
                    dirSize += getFileSize(child);
                }
            }
            return dirSize;
        }

        protected void showProgress(Long... progress) {
        }

        protected void showSize(Long size) {
            // size is the Long from doInBackground, which is never null, so unboxing here does not
            // fail.
            String cacheSize = Formatter.formatFileSize(textView.getContext(), size);
            textView.setText(cacheSize);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_clean_all_cache:
                ToastUtils.show(R.string.clean_loading);
                final Context context = getActivity();
                // The clearing calls run off the main thread. The new CacheSizeTask must start on
                // the main thread, so it is posted back with runOnMainThread.
                ZApplication.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                        CacheUtils.clearCache(context);
                        ZApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The "clean over" toast waits 400 ms, so it follows the earlier
                                // "cleaning" toast. The size is recounted over the same four roots
                                // as initView.
                                ZApplication.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.show(R.string.clean_over);
                                    }
                                }, 400);

                                CacheSizeTask task = new CacheSizeTask(cacheSizeText);
                                task.execute(new File(context.getCacheDir(), "image_manager_disk_cache"), context.getCacheDir(), StorageDirs.getCacheDir(), StorageDirs.getExtraCacheDir());
                            }
                        });
                    }
                });
                break;
            case R.id.test_bottom1:
                // Flips "test_code" between 0 and 1 and toasts the branch taken. Any other stored
                // value is left unchanged and shows no toast.
                int testCode = PreferenceHelper.getInstance().getInt("test_code", 0);
                if (testCode == 1) {
                    PreferenceHelper.getInstance().putInt("test_code", 0);
                    Toast.makeText(getContext(), "test", Toast.LENGTH_SHORT).show();
                } else if (testCode == 0) {
                    PreferenceHelper.getInstance().putInt("test_code", 1);
                    Toast.makeText(getContext(), "release", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_reset_mapping:
                // Clicks within 5000 ms of the last accepted one are ignored. Example: accepted at
                // 10000, a click at 12000 gives 2000, which is not above 5000, so it is dropped; a
                // click at 15001 is accepted. The pending flag waits for resetMappingEvent.
                long currentClickTime = SystemClock.uptimeMillis();
                if (currentClickTime - lastResetClickTime > 5000) {
                    lastResetClickTime = currentClickTime;
                    resetMappingPending = true;
                    ToastUtils.show(R.string.resetting);
                    LogUtils.error(getResources().getString(R.string.resetting));
                    InjectStateManager.getInstance().resetMapping();
                }
                break;
            case R.id.language_setting:
                LoginNavigator.openGameListPage(getContext());
                break;
            case R.id.privacy_setting:
                if (isLoggedIn()) {
                    PrivacySettingActivity.start(getContext());
                } else {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                }
                break;
            case R.id.projectionTouch:
                // Requests the opposite of the current AppState.isSyncing. The switch changes only
                // when refreshDevice or refreshProjectionScreen later runs.
                BleGattManager.getInstance().setProjection(!AppState.isSyncing, true);
                break;
            case R.id.setting_usb:
                openUsbSettings();
                break;
            case R.id.setting_window:
                openWindowSettings();
                break;
        }
    }

    private long lastResetClickTime;
    private boolean resetMappingPending;

    @Subscribe
    public void resetMappingEvent(InjectStatusEvent injectStatusEvent) {
        // The finish toast shows at most once per accepted reset, and only while
        // SocketClient.isConnect is true. Otherwise the flag stays set for the next
        // InjectStatusEvent.
        if (resetMappingPending && SocketClient.isConnect) {
            resetMappingPending = false;
            ToastUtils.show(R.string.reset_finish);
            LogUtils.error(getResources().getString(R.string.reset_finish));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume within 300 ms of openUsbSettings triggers the activation check. Zeroing
        // the timestamp stops later resumes from repeating it.
        if (SystemClock.uptimeMillis() - lastUsbClickTime < 300) {
            lastUsbClickTime = 0;
            ActivateHelper.checkActivation(getContext());
        }
    }

    private void openUsbSettings() {
        // Record the time before opening, so onResume can tell whether the resume followed this
        // click.
        lastUsbClickTime = SystemClock.uptimeMillis();
        ActivateHelper.openActivate(getContext(), null);
    }

    private void openWindowSettings() {
        try {
            String model = Build.MODEL;
            int sdk_current = Build.VERSION.SDK_INT;
            // The vendor page is tried only on API 23+ with a model string containing "vivo X9"
            // and the system package "com.iqoo.secure" present. Every other path, including a
            // failed vendor launch, opens the generic permission page. If that also throws, the
            // outer catch shows a failure toast.
            if (sdk_current >= Build.VERSION_CODES.M) {
                if (model.contains("vivo X9")) {
                    String securityPackage = findSecurityPackage(getSystemPackages());
                    if ("com.iqoo.secure".equals(securityPackage)) {  // vivo手机
                        try {
                            startComponent(securityPackage, "com.iqoo.secure.safeguard.SoftPermissionDetailActivity", "packagename", requestCode);
                        } catch (Exception e) {
                            ActivateHelper.openPermissionPage(getContext(), (String[]) null);
                        }
                    } else {
                        ActivateHelper.openPermissionPage(getContext(), (String[]) null);
                    }
                } else {
                    ActivateHelper.openPermissionPage(getContext(), (String[]) null);
                }
            } else {
                ActivateHelper.openPermissionPage(getContext(), (String[]) null);
            }
        } catch (Exception e) {
            ToastUtils.show(R.string.float_window_open_failure);
        }
    }

    /**
     * Returns the exact package name when it is in the list, otherwise null. startComponent then
     * treats null as empty and does nothing, but the caller's equals check has already routed null
     * to the generic page.
     */
    private String findSecurityPackage(List<PackageInfo> packList) {
        String NAME_IQOO_SAFE = "com.iqoo.secure";  //vivo手机
        for (PackageInfo pInfo : packList) {
            if (NAME_IQOO_SAFE.equals(pInfo.packageName)) {
                return pInfo.packageName;
            }
        }
        return null;
    }

    /**
     * Passed to startComponent, which starts the activity with plain startActivity and never uses
     * the value.
     */
    private int requestCode = 1012;

    /**
     * Keeps only packages whose ApplicationInfo has FLAG_SYSTEM, so a user-installed app with the
     * same name is not matched.
     */
    private List<PackageInfo> getSystemPackages() {
        PackageManager pm = ZApplication.getAppContext().getPackageManager();
        List<PackageInfo> systemPackList = new ArrayList<>();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo pInfo : packageInfos) {
            if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                systemPackList.add(pInfo);
            }
        }
        return systemPackList;
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    private void startComponent(String pkg, String activity, String key, int requestCode) {
        // An empty package or activity returns quietly. An unknown component makes startActivity
        // throw, and the caller catches that and falls back.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(activity)) return;

        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName(pkg, activity);
        intent.putExtra(key, getActivity().getPackageName());
        intent.setComponent(cm);
        // The "/" action given to the constructor is replaced here. The explicit component decides
        // the target, and the extra passes this app's package name under the caller's key.
        intent.setAction("android.intent.action.VIEW");
        startActivity(intent);
    }

    @Subscribe
    public void refreshDevice(DeviceChangeEvent deviceChangeEvent) {
        // Keeps the switch in step with AppState.isSyncing whenever a device change event arrives.
        // setChecked here fires no preference write, because onCheckedChanged has no case for this
        // id.
        projectionSwitch.setChecked(AppState.isSyncing);
    }

    @Subscribe
    public void refreshProjectionScreen(ProjectionChangeEvent projectionChangeEvent) {
        projectionSwitch.setChecked(AppState.isSyncing);
    }
}
