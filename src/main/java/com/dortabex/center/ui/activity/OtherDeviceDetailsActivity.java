/*
 * Shows a details page for one controller model passed in as a SecrowsBean. When the device at
 * index 0 of DeviceManager is a C2, it also shows that device's live state: mode, temperature,
 * firmware version and firmware update entry. bindViews wires the views, registers a battery
 * receiver and ends in refreshViews. refreshViews is the central redraw, reached again from each
 * event handler and from refreshC2 after a reconnect, while onResume after a pause redraws only
 * the device controls through updateDeviceUi. The device field is shared by every path and is
 * looked up again through findC2Device before most uses. The firmware field, set by checkFirmware,
 * gates the upgrade dialog, and a help question list is loaded from the server into
 * handleQuestions.
 */
package com.dortabex.center.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceListener;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.HandleQuesDetailBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.business.activate.FirmwareChecker;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.adapter.BaseRecyclerAdapter2;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.adapter.OnItemClickListener;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.C2ModeSettingView;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.UpgradeDialog;
import com.dortabex.center.utils.DeviceNameUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 手柄详情
@SuppressLint("NewApi")
public class OtherDeviceDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleText, connectText, connectButton;
    private TextView questionText;
    private TextView dfuTipText;
    private TextView firmwareVersionText;
    private FrameLayout detailsFrame, questionFrame;
    private ImageView handleImage;
    private BaseRecyclerAdapter2 questionAdapter;
    private RecyclerView questionRecycler;
    private LinearLayout handleInfoLayout;
    private RelativeLayout upgradeFailedLayout;

    /**
     * Set on every refreshViews call from PackageManager. When false, the phone entry shows a
     * toast instead of offering to dial.
     */
    private boolean hasTelephony;
    /**
     * Backing list shared with questionAdapter. It is only cleared and refilled in place, so the
     * adapter rows and the click handler index the same list.
     */
    private List<HandleQuesDetailBean> handleQuestions = new ArrayList<>();
    /**
     * Model data from the "secrows" intent extra. When null, the image, the upgrade-failed prompt,
     * the connect page, the question list and the chat are all skipped.
     */
    private SecrowsBean handleBean;

    /**
     * The connected C2, or null. A device at index 0 whose name lacks "C2" is treated as no
     * device.
     */
    private C2Device device;
    /**
     * Together with paused, lets onResume refresh the device only on resumes after the first, and
     * redraw the device controls only after a real pause.
     */
    private boolean firstResume = true;
    private boolean paused;
    private String pendingName;
    /**
     * Result of the last successful firmware check. It stays null until then, which keeps
     * dfu_layout clicks from opening the upgrade dialog.
     */
    private FirmwareBean firmware;
    private View temperatureLayout;
    private View c2ModeLayout;
    private C2ModeSettingView modeSettingView;
    private TextView c2TemperatureText;
    private ImageView dfuImage;
    private TextView temperatureText;
    private View dfuLayout;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_other_device_details;
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The device is looked up once on the first bind, and the listener is attached only if a
        // C2 is found.
        if (device == null) {
            device = findC2Device();
            bindDeviceListener();
        }
        handleBean = (SecrowsBean) getIntent().getSerializableExtra("secrows");

        // Registering for this sticky broadcast delivers the current battery state at once. The
        // matching unregister is in onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        titleText = (TextView) findView(R.id.handler_details_title);
        detailsFrame = (FrameLayout) findView(R.id.handler_details_frame);
        handleImage = (ImageView) findView(R.id.handler_image);
        connectText = (TextView) findView(R.id.handle_connect_text);
        connectButton = (TextView) findViewAttachOnclick(R.id.handle_connect);
        findViewAttachOnclick(R.id.handler_details_back);
        handleInfoLayout = (LinearLayout) findView(R.id.handle_linear1);
        upgradeFailedLayout = (RelativeLayout) findView(R.id.handle_upgrade_failed_layout);
        findViewAttachOnclick(R.id.handle_service);
        findViewAttachOnclick(R.id.handle_phone);
        findViewAttachOnclick(R.id.handle_upgrade);
        dfuLayout = findView(R.id.dfu_layout);
        dfuLayout.setOnClickListener(this);
        dfuTipText = (TextView) findView(R.id.dfu_tip_text);
        firmwareVersionText = (TextView) findView(R.id.f_version);
        questionFrame = (FrameLayout) findView(R.id.handle_details_frame);
        questionText = (TextView) findView(R.id.question_text);
        questionRecycler = (RecyclerView) findView(R.id.handler_details_recycler);
        temperatureLayout = findView(R.id.temperature_layout);
        temperatureText = (TextView) findView(R.id.fun_temperature_text);
        c2ModeLayout = findView(R.id.c2_mode_layout);
        c2ModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                C2ModeSettingActivity.start(OtherDeviceDetailsActivity.this);
            }
        });
        modeSettingView = (C2ModeSettingView) findView(R.id.c2ModeSettingView);
        // Mode picks are sent straight to the device. With no device connected, the pick is
        // dropped.
        modeSettingView.setModeSettingListener(new C2ModeSettingView.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (device != null) {
                    device.setMode(mode);
                }
            }
        });
        dfuImage = (ImageView) findView(R.id.dfu_image);
        c2TemperatureText = (TextView) findView(R.id.c2_temperature);
        findViewAttachOnclick(R.id.help);

        // setup question list
        setupQuestionList();
        // Runs last so that every view it touches is already bound.
        refreshViews();
    }

    private void bindDeviceListener() {
        // The hasListener guard keeps the same listener from being added twice when bindViews and
        // refreshC2 both attach it.
        if (device != null &&
                !device.hasListener(deviceListener)) {
            device.addListener(deviceListener);
        }
    }

    @Subscribe
    public void refreshC2(C2ConnStatusChangeEvent event) {
        // The cached device is cleared on every event so no stale reference survives. Status 0
        // redraws right away as disconnected. Status 1 waits 100 ms on the main thread, then looks
        // the device up again, attaches the listener and redraws. Any other status only clears the
        // fields.
        device = null;
        pendingName = null;
        if (event.getStatus() == 0) {
            refreshViews();
        }
        if (event.getStatus() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    device = findC2Device();
                    if (device != null) {
                        bindDeviceListener();
                    }
                    refreshViews();
                }
            }, 100);
        }
    }

    private void refreshViews() {
        updateConnectState();
        if (null != handleBean) {
            ImageLoader.load(handleImage, handleBean.getPic(), R.mipmap.index_banner_default, false);
        }
        hasTelephony = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        // Upgrade failed prompt layout
        if (null != handleBean && "C2".equals(handleBean.getIdentification())) {
            boolean show = PreferenceHelper.getInstance().getBoolean("c2_upgrade_state", false);
            upgradeFailedLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        // updateDeviceUi reads the device again. checkFirmware runs only when a device is present,
        // because it needs the device version.
        updateDeviceUi();
        if (device != null) {
            checkFirmware();
        }
    }

    private void updateDeviceUi() {
        // Reassigns the shared device field, so later steps in refreshViews see the current
        // connection.
        device = findC2Device();
        // When connected, the mode, firmware and DFU controls are enabled at full opacity. When
        // not, they are dimmed to 0.5 alpha, disabled, and the version line is hidden.
        if (device != null) {
            modeSettingView.setMode(device.getMode());
            c2TemperatureText.setText(device.getTemperature() + "℃");
            dfuLayout.setAlpha(1.0f);
            dfuLayout.setEnabled(true);
            c2ModeLayout.setAlpha(1.0f);
            c2ModeLayout.setEnabled(true);
            modeSettingView.setIsEnabled(true);
            String firmwareVersion = "当前版本：" + device.getVersion();
            firmwareVersionText.setText(firmwareVersion);
            firmwareVersionText.setVisibility(View.VISIBLE);
        } else {
            modeSettingView.resetColors();
            dfuLayout.setAlpha(0.5f);
            dfuLayout.setEnabled(false);
            c2ModeLayout.setAlpha(0.5f);
            c2ModeLayout.setEnabled(false);
            modeSettingView.setIsEnabled(false);
            firmwareVersionText.setVisibility(View.GONE);
            if (dfuImage != null) {
                dfuImage.setBackground(getResources().getDrawable(R.mipmap.c2_dfu));
            }
        }
    }

    private void checkFirmware() {
        device = findC2Device();
        if (device != null) {
            // The result drives the DFU entry. On success the firmware is cached and the entry
            // enabled; on failure the entry is dimmed and disabled. Both callbacks check that the
            // views exist before touching them.
            FirmwareChecker.check(device, new FirmwareChecker.FirmwareCallback() {
                @Override
                public void onSuccess(FirmwareBean firmwareBean) {
                    firmware = firmwareBean;
                    if (dfuImage != null && dfuLayout != null &&
                            firmwareVersionText != null && device != null) {
                        dfuImage.setBackground(getResources().getDrawable(R.mipmap.c2_dfu_has_update));
                        dfuLayout.setAlpha(1f);
                        dfuLayout.setEnabled(true);
                        try {
                            // The device version is read as hexadecimal and the server number as
                            // decimal. For example, device "1A" gives 26 and server "26" gives 26,
                            // which counts as equal and shows the repair label with the plain
                            // icon; any other pair shows the update label. If either parse throws,
                            // the has-update icon set just above stays and the tip text is not
                            // changed.
                            int deviceVersionNum = Integer.valueOf(device.getVersion(), 16);
                            int newVersionNum = Integer.parseInt(firmwareBean.getFirmwareNum());
                            if (newVersionNum == deviceVersionNum) {
                                dfuTipText.setText("固件修复");
                                dfuImage.setBackground(getResources().getDrawable(R.mipmap.c2_dfu));
                            } else {
                                dfuTipText.setText("固件更新");
                                dfuImage.setBackground(getResources().getDrawable(R.mipmap.c2_dfu_has_update));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (dfuImage != null && dfuLayout != null &&
                            firmwareVersionText != null) {
                        dfuImage.setBackground(getResources().getDrawable(R.mipmap.c2_dfu));
                        dfuLayout.setAlpha(0.5f);
                        dfuLayout.setEnabled(false);
                        firmwareVersionText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Only device index 0 is checked. It is returned only if its name is non-null and contains
     * "C2"; otherwise null.
     */
    private C2Device findC2Device() {
        C2Device device = DeviceManager.getInstance().getDevice(0);
        if (device != null) {
            String name = device.getName();
            if (name != null && name.contains("C2")) {
                return device;
            }
        }
        return null;
    }

    private void updateConnectState() {
        // Outside production (UrlConfig.isProduction false), the device address is appended to the
        // connected text.
        if (device != null) {
            String name = DeviceNameUtils.getDisplayName("C2");
            titleText.setText(name);
            if (UrlConfig.isProduction()) {
                connectText.setText("已连接");
            } else {
                connectText.setText("已连接 : " + device.getAddress());
            }
            connectButton.setVisibility(View.GONE);
            temperatureLayout.setVisibility(View.VISIBLE);
        } else {
            connectText.setText("未连接");
            temperatureLayout.setVisibility(View.GONE);
            if (device == null) {
                connectButton.setVisibility(View.VISIBLE);
                titleText.setText("手柄详情");
            } else {
                String name = DeviceNameUtils.getDisplayName("C2");
                titleText.setText(name);
                connectButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupQuestionList() {
        // The divider is hidden on the last row. With 3 questions, positions 0 and 1 show it and
        // position 2 does not.
        questionAdapter = new BaseRecyclerAdapter2<HandleQuesDetailBean>(getApplicationContext(), R.layout.item_question, handleQuestions) {
            @Override
            protected void convert(BaseViewHolder holder, HandleQuesDetailBean bean, int position) {
                holder.setText(R.id.item_question_text, bean.getTitle());
                holder.setVisible(R.id.item_question_line, position != handleQuestions.size() - 1);
            }
        };
        questionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes handleQuestions directly; this matches the rows because the
                // adapter was given the same list.
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("url", handleQuestions.get(position).getSayUrl());
                intent.putExtra("barTitle", handleQuestions.get(position).getTitle());
                intent.putExtra("showTitleBar", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        // Vertical scrolling is turned off in the layout manager, so the list itself never
        // scrolls.
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        questionRecycler.setLayoutManager(manager);
        questionRecycler.setAdapter(questionAdapter);
        loadHandleQuestions();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips device.refresh because bindViews has just read the
        // device. Later resumes ask the device to refresh, and after an onPause they also redraw
        // the device controls.
        if (!firstResume) {
            if (device != null) {
                device.refresh();
            }
        }
        firstResume = false;
        if (paused) {
            updateDeviceUi();
        }
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(batteryReceiver);
        if (device != null) {
            device.removeListener(deviceListener);
        }
    }

    /**
     * Only temperature updates are acted on; the other callbacks are empty. The update is posted
     * through ZApplication.runOnMainThread before the view is touched, and it reads the current
     * device field.
     */
    private DeviceListener.Callback deviceListener = new DeviceListener.Callback() {
        @Override
        public void onData(byte[] data) {

        }

        @Override
        public void onNotify(String id, String msg) {

        }

        @Override
        public void onStatus(int id, int status) {

        }

        @Override
        public void onDeviceInfo(String version, String name) {

        }

        @Override
        public void onTemperatureUpdate() {
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (device != null) {
                        String temperature = device.getTemperature() + "℃";
                        c2TemperatureText.setText(temperature);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handler_details_back:
                finish();
                break;
            case R.id.handle_service:
                LoginNavigator.openQqChatOrToast(this);
                break;
            // Opens the connect page with request code 4100, passing the model fields, with
            // "isFinish" and "firstConnect" set to false. Nothing happens without a model bean.
            case R.id.handle_connect:
                if (null != handleBean) {
                    Bundle b = new Bundle();
                    b.putString("id", handleBean.getId());
                    b.putString("name", "acme");
                    b.putBoolean("isFinish", false);
                    b.putString("typeName", handleBean.getHandleName());
                    b.putString("identification", handleBean.getIdentification());
                    b.putString("instructions", handleBean.getStartupInstructions());
                    b.putString("pic", handleBean.getPic());
                    b.putBoolean("firstConnect", false);
                    LogUtils.debug(getClass().getSimpleName() + "   id=" + handleBean.getId() + " , typeName=" + handleBean.getHandleName());
                    LoginNavigator.openSubPageWithArgs(this, 4100, b);
                }
                break;
            case R.id.handle_phone:
                // Without telephony, a toast is shown instead of the dialog. The dialog's OK
                // button opens the dialer with the configured number, and if that fails to start,
                // the same toast appears.
                if (!hasTelephony) {
                    ToastUtils.show(R.string.handler_phone_error);
                    return;
                }
                new AlertDialogBuilder(this)
                        .setTitle((String) null)
                        .setMessage(getString(R.string.handler_phone_dialog))
                        .setOnButtonClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.ok:
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.handler_phone_number)));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            ToastUtils.show(R.string.handler_phone_error);
                                        }
                                        break;
                                }
                            }
                        }).show();
                break;
            case R.id.handle_upgrade:
                LoginNavigator.openDeviceNamePage(this, "C2");
                break;
            case R.id.help:
                openChat();
                break;
            case R.id.dfu_layout:
                // Needs both a firmware result and a connected device. The dialog's flag is true
                // when the versions differ, compared the same way as in checkFirmware. Confirm
                // opens the device type page with 0 and closes the dialog. A parse error skips the
                // dialog silently.
                if (firmware != null && device != null) {
                    try {
                        int deviceVersionNum = Integer.valueOf(device.getVersion(), 16);
                        int newVersionNum = Integer.parseInt(firmware.getFirmwareNum());
                        final UpgradeDialog dialog = new UpgradeDialog(this, newVersionNum != deviceVersionNum,
                                firmware.getUpgradeContent(), newVersionNum, deviceVersionNum);
                        dialog.setListener(new UpgradeDialog.UpgradeDialogListener() {
                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                LoginNavigator.openDeviceTypePage(OtherDeviceDetailsActivity.this, 0);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (Exception ignored) {
                    }
                }
            default:
                break;
        }
    }

    /**
     * get help question list
     */
    private void loadHandleQuestions() {
        // With no model bean there is no id to query, so the question header and frame keep their
        // current visibility.
        if (null == handleBean) {
            return;
        }
        // After the common parameters, values are positional: model id, then 1, then 100. Cached
        // responses are used under the key built from "handleQuestion" and the model id.
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().add(handleBean.getId()).add(1).add(100);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleQuestion", builder);
        new HttpRequest.RequestBuilder().setTag("handleQuestion").setUseCache(true).setPost(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handleQuestion", handleBean.getId())).setUrl(url).build()
                .execute(new ResponseCallback<PageItem<HandleQuesDetailBean>>() {

                    @Override
                    public void onSuccess(PageItem<HandleQuesDetailBean> item, boolean isNet) {
                        try {
                            LogUtils.log("loadHandleQuestion", "" + new Gson().toJson(item));
                            List<HandleQuesDetailBean> quesDetailList = item.getData().getRows();
                            // A null rows list leaves the current list and views untouched. A
                            // non-empty list reveals the header and the frame, and the adapter
                            // receives the same list instance.
                            if (null != quesDetailList) {
                                handleQuestions.clear();
                                handleQuestions.addAll(quesDetailList);
                                if (handleQuestions.size() > 0) {
                                    questionText.setVisibility(View.VISIBLE);
                                    questionFrame.setVisibility(View.VISIBLE);
                                }
                                questionAdapter.setData(handleQuestions);
                                questionAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(PageItem<HandleQuesDetailBean> result) {
                        LogUtils.log("loadHandleQuestion", "" + new Gson().toJson(result));
                    }

                    @Override
                    public void onError(int resId) {
                        super.onError(resId);
                    }

                    @Override
                    public void onEmpty() {
                        // An empty response clears the list and hides both the header and the
                        // frame.
                        super.onEmpty();
                        handleQuestions.clear();
                        questionText.setVisibility(View.GONE);
                        questionFrame.setVisibility(View.GONE);
                        questionAdapter.setData(handleQuestions);
                        questionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String errMsg, int errCode) {
                        super.onError(errMsg, errCode);
                    }
                }, "loadHandleQuestion");
    }

    /**
     * This and the three handlers below each redraw the whole page through refreshViews, whatever
     * the event holds.
     */
    @Subscribe
    public void deviceChangeByOtto(DeviceChangeEvent event) {
        refreshViews();
    }

    @Subscribe
    public void injectStatusChangeByOtto(InjectStatusEvent event) {
        refreshViews();
    }

    @Subscribe
    public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
        refreshViews();
    }

    @Subscribe
    public void refreshDeviceUI(RefreshDeviceViewUIEvent event){
        refreshViews();
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // EXTRA_TEMPERATURE is in tenths of a degree Celsius. For example, 325 becomes
                // 32.5 and the cast truncates it to 32, shown as "32℃"; a missing extra shows
                // "0℃".
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                temperatureText.setText((int)(temperature/10.0)+"℃");
            }
        }
    };

    /**
     * chat room conversation
     */
    private void openChat() {
        // Opens the chat sub-page with request code 4102, index 1 and chatId 2, plus the model's
        // identification and name. Nothing happens without a model bean.
        if (null != handleBean) {
            Bundle b = new Bundle();
            b.putInt("index", 1);
            b.putString("identification", handleBean.getIdentification());
            b.putString("devName", handleBean.getHandleName());
            b.putInt("chatId", 2);
            LoginNavigator.openSubPageWithArgs(this, 4102, b);
        }
    }
}
