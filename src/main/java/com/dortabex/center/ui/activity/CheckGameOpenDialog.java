package com.dortabex.center.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.DeviceInfo;
import com.dortabex.center.business.bluetooth.BluetoothSwitchManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.DeviceModeEvent;
import com.dortabex.center.business.otto.GameStartEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.inject.InjectManager;
import com.dortabex.center.ui.tools.ActivateHelper;
import com.dortabex.center.ui.widget.dialog.BaseDialog;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.BluetoothUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.GameListUtils;

/**
 * 检测预置游戏是否运行中
 */

public class CheckGameOpenDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Dialog shown when a preset game is opened. It decides whether to launch the game directly,
     * offer a Bluetooth reset, open the mapping activation page, or ask for permission first.
     */
    private LinearLayout dialogLayout;
    private ProgressBar progressBar;

    private String packageName;
    private boolean bleMode;
    private boolean resetPending;

    private BluetoothStateBroadcastReceive bluetoothReceiver;

    /**
     * The context must be a FragmentActivity, or the cast throws.
     */
    public static void show(Context context, String packageName) {
        CheckGameOpenDialog dialog = new CheckGameOpenDialog();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        dialog.setArguments(bundle);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "CheckGameOpenActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_game_open;
    }

    @Override
    protected void initViews(View layout) {
        super.initViews(layout);
        dialogLayout = (LinearLayout) ViewInjector.findView(layout, R.id.dialog_layout);
        progressBar = (ProgressBar) ViewInjector.findView(layout, R.id.progress);
        ViewInjector.findView(layout, R.id.btn_close, this);
        ViewInjector.findView(layout, R.id.btn_reset_ble, this);
    }

    @Override
    protected void readArguments(Bundle bundle) {
        packageName = bundle.getString("packageName");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_reset_ble:
                // The progress bar replaces the panel until a later refreshState shows the
                // outcome.
                progressBar.setVisibility(View.VISIBLE);
                dialogLayout.setVisibility(View.GONE);
                // bleMode, set by setResultVisible, selects argument 5 or 4. When BluetoothUtils
                // reports the reset as handled, Bluetooth is not toggled.
                BleGattManager.getInstance().resetConnection(bleMode ? 5 : 4, 1000);
                if (BluetoothUtils.isResetHandled()) {
                    break;
                } else {
                    resetBluetooth();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a Bluetooth reset is pending, returning from the system enable prompt does not
        // re-evaluate. DeviceModeEvent clears the flag.
        if (!resetPending) refreshState();
    }

    /**
     * 根据多结果显示弹窗内容
     */
    private void refreshState() {
        progressBar.setVisibility(View.GONE);

        // In mapping open mode (2), assist mode and every case without a BLE reset launch
        // directly with status 4. Normal or script mode that needs a reset gets the BLE panel.
        if (AppState.openMode == 2) {
            if (ConnectionUtils.isAssistMode()) {
                finishWithStatus(4);
            } else {
                if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode()) && ConnectionUtils.needsBleReset()) {
                    setResultVisible(true);
                } else {
                    finishWithStatus(4);
                }
            }
        } else {
            if (ConnectionUtils.isAssistMode()) {
                if (GameSessionUtils.isMappingMode() && !SocketClient.isConnect) {
                    ActivateMappingPageActivity.start((Context) getActivity());
                    dismiss();
                } else {
                    if (ConnectionUtils.needsInject() && !InjectManager.getInstance().isInjected()) {
                        // Only a callback with success and percent 2 continues to the permission
                        // step. Any other callback is ignored, and the dialog stays on screen.
                        InjectManager.getInstance().setCallback(new InjectManager.InjectStatusCallback() {
                            @Override
                            public void onResult(boolean success, int percent) {
                                if (percent == 2 && success) {
                                    showPermissionRequest();
                                }
                            }
                        });
                        InjectManager.getInstance().inject(2);
                    } else {
                        showPermissionRequest();
                    }
                }
            } else {
                if (SocketClient.isConnect) {
                    if (GameListUtils.isSpecialGamePackage(packageName)) {
                        if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode())) {
                            showPermissionRequest();
                        } else {
                            setResultVisible(false);
                        }
                    } else {
                        if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode()) && ConnectionUtils.needsBleReset()) {
                            setResultVisible(false);
                        } else {
                            // On API 31 and above this package is injected first, unless injection
                            // has already happened.
                            if (Build.VERSION.SDK_INT >= 31 && "com.tencent.tmgp.pubgmhd".equals(packageName)
                                  && !InjectManager.getInstance().isInjected()) {
                                String tempPackageName = packageName;
                                InjectManager.getInstance().setCallback(new InjectManager.InjectStatusCallback() {
                                    @Override
                                    public void onResult(boolean success, int percent) {
                                        if (percent == 2 && success) {
                                            showPermissionRequest();
                                        }
                                    }
                                });
                                InjectManager.getInstance().inject(2);
                            } else {
                                showPermissionRequest();
                            }
                        }
                    }
                } else {
                    if (GameSessionUtils.isMappingMode()) {
                        if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode())) {
                            setResultVisible(true);
                        } else {
                            ActivateMappingPageActivity.start((Context) getActivity());
                            dismiss();
                        }
                    } else {
                        // Device subclasses 1 to 3 follow their own path through preset-game and
                        // mode checks.
                        if (DeviceInfo.subClass == 1 || DeviceInfo.subClass == 2 || DeviceInfo.subClass == 3) {
                            if (GameListUtils.isSpecialGamePackage(packageName)) {
                                if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode())) {
                                    ActivateMappingPageActivity.start((Context) getActivity());
                                    dismiss();
                                } else {
                                    setResultVisible(false);
                                }
                            } else {
                                if ((ConnectionUtils.isNormalMode() || ConnectionUtils.isScriptMode())) {
                                    setResultVisible(true);
                                } else {
                                    ActivateMappingPageActivity.start((Context) getActivity());
                                    dismiss();
                                }
                            }
                        } else {
                            if (ConnectionUtils.isNormalMode()) {
                                if (ConnectionUtils.needsBleReset()) {
                                    setResultVisible(false);
                                } else {
                                    showPermissionRequest();
                                }
                            } else if (ConnectionUtils.isScriptMode()) {
                                showPermissionRequest();
                            } else if (ConnectionUtils.needsBleReset()) {
                                setResultVisible(false);
                            } else {
                                ActivateMappingPageActivity.start((Context) getActivity());
                                dismiss();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is kept for the reset button.
     */
    private void setResultVisible(boolean ble) {
        bleMode = ble;
        dialogLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 确认权限之后根据连接状态处理
     */
    private void resolveOpenState() {
        // An empty last scan result gives status 3, script mode gives 2, and a connected socket
        // gives 1. If none of these apply, nothing is launched and the dialog stays open.
        if (TextUtils.isEmpty(AppState.lastScanResult)) {
            finishWithStatus(3);
        } else if (ConnectionUtils.isScriptMode()) {
            finishWithStatus(2);
        } else if (SocketClient.isConnect) {
            finishWithStatus(1);
        }
    }

    /**
     * 启动游戏、上报状态并关闭弹窗
     *
     * @param status 上报的启动状态
     */
    private void finishWithStatus(int status) {
        // Every exit that launches a game sends both reports and dismisses the dialog. Status
        // values 1 to 4 are used by callers in this class.
        GameSessionUtils.launchGame(getActivity(), packageName);
        reportGameOpen();
        reportGameStart(getActivity(),status, packageName);
        dismiss();
    }

    /**
     * 显示授予权限的页面
     */
    private void showPermissionRequest() {
        ActivateHelper.checkPermission(getActivity(), new ActivateHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                resolveOpenState();
            }

            @Override
            public void onDenied() {
                // On denial only the permission request is raised. The game is not launched until
                // a later event triggers refreshState again.
                ActivateHelper.requestPermission((Context) getActivity(), (String[]) null);
            }
        });
    }

    @Subscribe
    public void gameStart(GameStartEvent event) {
        if (event != null) {
            // Re-evaluation needs the package name from the arguments.
            if (!TextUtils.isEmpty(packageName)) {
                refreshState();
            }
        }
    }

    @Subscribe
    public void receiverInjectStatusChange(InjectStatusEvent event) {
        refreshState();
    }

    @Subscribe
    public void receiverModeChange(DeviceModeEvent event) {
        resetPending = false;
        refreshState();
    }

    public void resetBluetooth() {
        // Set before the delayed toggle, so onResume does not refresh while the system prompt
        // comes and goes.
        resetPending = true;
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The receiver is registered before Bluetooth is switched off, so the STATE_OFF
                // broadcast is not missed.
                registerBluetoothReceiver();
                enableBluetooth();
            }
        }, 200);
    }

    /**
     * 监听蓝牙状态，关闭后再次请求开启。
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // 关闭状态后，再请求开启
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Turning the adapter off in enableBluetooth leads here. The system prompt
                        // then turns it back on, which completes the reset.
                        startActivityForResult(enableBluetooth, 4112);
                        break;
                }
            }
        }
    }

    private void registerBluetoothReceiver() {
        // 注册蓝牙状态监听广播
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothStateBroadcastReceive();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            if (getActivity() != null) {
                getActivity().registerReceiver(bluetoothReceiver, filter);
            }
        }
    }

    private void enableBluetooth() {
        BluetoothSwitchManager manager = BluetoothSwitchManager.getInstance();
        // If Bluetooth is on, it is switched off and the receiver requests re-enable. If it is
        // already off, the enable prompt is shown right away.
        if (manager.isEnabled()) {
            manager.setEnabled(false);
        } else {
            Intent enable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enable, 4112);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4112 == requestCode) {
            // The receiver is removed here once Bluetooth is on again. If the user declines, it
            // stays registered until the dialog is destroyed.
            if (BluetoothSwitchManager.getInstance().isEnabled()) {
                if (bluetoothReceiver != null) {
                    if (getActivity() != null)
                        getActivity().unregisterReceiver(bluetoothReceiver);
                    bluetoothReceiver = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (bluetoothReceiver != null) {
            if (getActivity() != null)
                getActivity().unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        super.onDestroy();
    }

    private void reportGameOpen() {
        // The stored account is decoded before sending. If none is stored, an empty string is
        // used.
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        RequestParamsBuilder builder = new RequestParamsBuilder()
              .addCommonParams()
              .add(account)
              .add(3);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "openGame", builder);
        String tag = "openGame";
        // Fire-and-forget. Success and error responses are both ignored, so a failed report never
        // blocks the launch.
        new RequestBuilder()
              .setTag(tag)
              .setUrl(url)
              .build()
              .execute(new ResponseCallback<BaseResult>() {
                  @Override
                  public void onSuccess(BaseResult data, boolean isSucceed) {
                  }

                  @Override
                  public void onFailure(BaseResult errorResultInfo) {

                  }
              });
    }

    /**
     * @param status 上报的启动状态
     * @param packageName 当前游戏的包名信息
     */
    private static void reportGameStart(Context context, int status, String packageName) {
        String userId = StringUtils.decode(PreferenceHelper.getInstance().getString("key_user_id", ""));
        // Parameters are added in this order: device id, app version, status, user id, package
        // name.
        RequestParamsBuilder builder = new RequestParamsBuilder()
              .addCommonParams()
              .add(AppInfoUtils.getDeviceId(context))
              .add(AppInfoUtils.getVersionName(ZApplication.getContext()))
              .add(status)
              .add(userId)
              .add(packageName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameStart", builder);
        String tag = "gameStart";
        new RequestBuilder()
              .setTag(tag)
              .setUrl(url)
              .build()
              .execute(new ResponseCallback<BaseResult>() {
                  @Override
                  public void onSuccess(BaseResult data, boolean isSucceed) {
                  }

                  @Override
                  public void onFailure(BaseResult errorResultInfo) {

                  }
              });
    }
}
