/*
 * Guides the user through enabling developer options and then USB debugging, and shows whether a
 * mapping connection is active, using a checklist of icons plus a bottom panel for the first unmet
 * step. A main-thread handler polls both system settings every second, and when either one changes
 * it relaunches this activity so the app comes back to the front from the settings screen. The
 * onResume method and the Otto subscribers redraw the checklist through refreshState. A tip-dialog
 * event records a timestamp before opening the settings screen, and onResume compares against it
 * to decide whether the settings screen really opened.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.business.activate.WifiActivateStatManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.ActivateTipEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.tools.ActivateHelper;
import com.dortabex.center.ui.widget.BannerView;
import com.dortabex.center.ui.widget.InjectFailDialog;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.utils.BluetoothUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class ActivateMappingPageActivity extends BaseImmersiveFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivateMappingPageActivity.class));
    }

    /**
     * Set just before opening the USB debugging settings and reset to 0 once onResume has acted on
     * it, so the quick-return check fires at most once per attempt.
     */
    private long lastTipTime;


    /**
     * Last seen setting values; the polling ticks compare fresh reads against these so each change
     * is acted on only once.
     */
    private boolean developerEnabled;
    private boolean adbEnabled;

    private ImageView developerOpenImage;
    private ImageView usbOpenImage;
    private ImageView activateOpenImage;

    private View dividerLine;
    private View developerBottomView;
    private View usbBottomView;
    private View activateBottomView;

    private BannerView bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any pending ticks are cleared before scheduling, because every tick reschedules itself;
        // without this a second chain of each message could run in parallel.
        handler.removeMessages(1);
        handler.removeMessages(2);
        scheduleDeveloperCheck();
        scheduleUsbCheck();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning this quickly means the settings page could not be opened
        long diff = System.currentTimeMillis() - lastTipTime;
        // For example, if the tip event set 1000 ms and onResume runs at 1200 ms, the difference
        // of 200 shows the manual activation help; with lastTipTime at 0 the difference is the
        // whole epoch time, so nothing is shown.
        if (diff < 300) {
            lastTipTime = 0;
            ActivateHelper.showManualActivate(this);
        }
        refreshState();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_activate_mapping_page;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findView(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTip = findView(R.id.tip);
        // The HTML highlights key phrases in red; Html.fromHtml turns the font tags into spans.
        tvTip.setText(Html.fromHtml("<font color=\"#E6002D\">映射</font>指的是将外设按键转换为屏幕上的对应触点。" +
                "不同于电脑或游戏主机，进行映射操作需要手机的高级权限，需要您<font color=\"#E6002D\">自主决定</font>。<br />" +
                "激活映射后，在游戏内可使用<font color=\"#E6002D\">自定义按键</font>与<font color=\"#E6002D\">手势、按键录制</font>等高级功能。<br />" +
                "最后我们向您保证，获取到的权限仅用于游戏功能，<font color=\"#E6002D\">不会获取您的隐私信息。</font>"));


        LinearLayout adLayout = findView(R.id.adLayout);
        bannerView  = this.findView(R.id.index_banner_view);
        // The banner height and corner radius come from dimension resources, so the banner scales
        // with the screen density.
        int height = getResources().getDimensionPixelSize(R.dimen.px568);
        bannerView.setViewHeight(height);
        bannerView.setGravity1(Gravity.CENTER);
        bannerView.setNestParent(adLayout);
        int radius = getResources().getDimensionPixelSize(R.dimen.px32);
        bannerView.setImageRadius(radius);

        developerOpenImage = findView(R.id.developer_open_image);
        usbOpenImage = findView(R.id.usb_open_image);
        activateOpenImage = findView(R.id.activate_open_image);

        developerBottomView = findView(R.id.developer_bottom_view);
        usbBottomView = findView(R.id.usb_bottom_view);
        activateBottomView = findView(R.id.activate_bottom_view);

        dividerLine = findView(R.id.line);

        TextView mTvDeveloper = findViewById(R.id.developer_textView);
        mTvDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tip dialog with type 1; only type 2 is handled by
                // activateTipDialogClickEvent on this screen.
                ActivateTipDialogActivity.start(ActivateMappingPageActivity.this,1);
            }
        });
        TextView mTvUsb = findViewById(R.id.usb_textView);
        mTvUsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateTipDialogActivity.start(ActivateMappingPageActivity.this,2);
            }
        });


        TextView usbActivateTv = findViewById(R.id.activate_textView);
        usbActivateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivateMappingSelectPageActivity.start(ActivateMappingPageActivity.this);
            }
        });

        // Takes the starting values here so the first poll, one second after onCreate, does not
        // see a false change and relaunch the page.
        developerEnabled = isDeveloperEnabled();
        adbEnabled = isAdbEnabled();

        loadBanner();
    }

    private void loadBanner() {
        ApiClient.getInstance().requestBanner(5, new ResponseCallback<PageItem<UnifyBannerBean>>() {
            @Override
            public void onResponse(PageItem<UnifyBannerBean> result) {

            }

            @Override
            public void onSuccess(PageItem<UnifyBannerBean> result, boolean fromCache) {
                // The banner rows go straight to the BannerView, which calls bind for each page.
                final List<UnifyBannerBean> data = result.getData().getRows();
                bannerView.setBanners(data, new BannerBinder() {
                    @Override
                    public <T> void bind(View view, int position, T data1) {
                        final UnifyBannerBean bean = (UnifyBannerBean) data1;
                        RoundImageView imageView = (RoundImageView) view.findViewById(R.id.iv_index_banner);
                        ImageLoader.load(imageView, bean.getImagePath(), null);
                        // One-element arrays let the anonymous touch listener keep the touch-down
                        // position across events.
                        final float[] startX = new float[1];
                        final float[] startY = new float[1];
                        // Consume the release of a swipe so it does not count as a click
                        imageView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        startX[0] = event.getX();
                                        startY[0] = event.getY();
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        float endX = event.getX();
                                        float endY = event.getY();
                                        float disX = Math.abs(endX - startX[0]);
                                        float disY = Math.abs(endY - startY[0]);
                                        // For example, a touch-down at x=100 and a release at
                                        // x=115 gives disX=15, so the release is consumed and no
                                        // click fires; a release at x=105 gives 5 and returns
                                        // false, so the click goes through.
                                        if (disX > 10 || disY > 10) {
                                            return true;
                                        }
                                        break;
                                }
                                return false;
                            }
                        });
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String term = bean.getId();
                                String jumpContent = bean.getJumpContent();
                                int jumpType = bean.getJumpType();
                                int jumpContentType = bean.getJumpContentType();
                                // The bean id is passed as the term along with the jump target and
                                // types, and LinkDispatcher handles navigation.
                                LinkDispatcher.dispatchLink(ActivateMappingPageActivity.this, jumpContent, jumpType, jumpContentType, term);
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(String errMsg, int errCode) {
                super.onError(errMsg, errCode);
                // On a failed request the error text is shown and the banner keeps whatever data
                // it had.
                ToastUtils.show(errMsg);
            }

        });

    }

    @Subscribe
    public void activateTipDialogClickEvent(ActivateTipEvent event) {
         // Only type 2 (the USB step) stores the timestamp before opening settings; onResume then
         // treats a return within 300 ms as a failure to open the settings screen.
         if (event.getType() == 2) {
            lastTipTime = System.currentTimeMillis();
            ActivateHelper.openUsbDebugSettings(this, null);
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // Polls the developer and USB debugging settings once a second
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The relaunch fires only when developer options change to enabled, and the stat
                // is recorded once because the cached value is updated right after; turning the
                // option off only updates the cache.
                case 1: {

                    if (developerEnabled != isDeveloperEnabled()) {
                        if (isDeveloperEnabled()) {
                            WifiActivateStatManager.getInstance().recordOpenDeveloperSuccess();
                            try {
                                Intent intent = new Intent(ActivateMappingPageActivity.this, ActivateMappingPageActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                        developerEnabled = isDeveloperEnabled();
                    }
                    restartOnStateChange(true);
                    // Rescheduling from inside the handler keeps the one-second loop going until
                    // onDestroy clears the queue.
                    scheduleDeveloperCheck();
                    break;
                }
                case 2:
                    restartOnStateChange(true);
                    scheduleUsbCheck();
                    break;
            }
        }
    };

    private void scheduleDeveloperCheck() {
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void scheduleUsbCheck() {
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * With isUsb true, only a change of ADB to enabled records the stat and relaunches; with
     * false, any change relaunches without recording. Both ticks call this and share adbEnabled,
     * so the first tick to see the change wins. Both ticks pass true, so whichever sees ADB go
     * from off to on records the USB stat and relaunches, and the other then finds no change.
     */
    private void restartOnStateChange(boolean isUsb) {
        if (adbEnabled != isAdbEnabled()) {
            if (isUsb) {
                if (isAdbEnabled()) {
                    WifiActivateStatManager.getInstance().recordOpenUsbSuccess();
                    try {
                        Intent intent = new Intent(ActivateMappingPageActivity.this, ActivateMappingPageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    Intent intent = new Intent(ActivateMappingPageActivity.this, ActivateMappingPageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
            adbEnabled = isAdbEnabled();
        }
    }

    /**
     * Reads through Settings.Secure with the Global key name; a missing value defaults to 0, which
     * counts as disabled.
     */
    public boolean isDeveloperEnabled() {
        return Settings.Secure.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        handler.removeMessages(2);
        // Removing every message with a null token ends the self-rescheduling loop, so no more
        // ticks reach the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each icon reflects its own check, but the bottom panel shows only the first unmet step in
     * the order developer options, USB debugging, connection. For example, with developer options
     * on and ADB off, the developer icon shows, the USB icon hides and the USB panel is shown.
     */
    private void refreshState() {
        // The divider is hidden first, and each show layout method makes it visible again, so it
        // appears only when a step is pending.
        dividerLine.setVisibility(View.GONE);
        developerEnabled = isDeveloperEnabled();
        if (developerEnabled) {
            showDeveloperIcon();
        } else {
            hideDeveloperIcon();
        }
        boolean adbOpen = isAdbEnabled();
        if (adbOpen) {
            showUsbIcon();
        } else {
            hideUsbIcon();
        }
        if (SocketClient.isConnect) {
            showActivateIcon();
        } else {
            hideActivateIcon();
        }
        if (!developerEnabled) {
            showDeveloperLayout();

        } else if (!adbOpen) {
            showUsbLayout();
        }else if (!SocketClient.isConnect) {
            showActivateLayout();
        } else {
            hideAllLayouts();
        }
    }


    @Subscribe
    public void injectStatusChangeByOtto(InjectStatusEvent event) {
        refreshState();
        // The dialog and success stat happen only while AppState.isShowingSplash is set, and
        // clearing the flag stops a later event from showing the dialog again.
        if (AppState.isShowingSplash) {
            WifiActivateStatManager.getInstance().recordSuccess();
            new InjectFailDialog(this).show();
            AppState.isShowingSplash = false;
        }

    }

    /**
     * The base ADB flag is combined with device-specific extra conditions. The BluetoothUtils
     * checks are tried in order and the first one that matches decides the result, so on a device
     * that matches more than one check, only the earliest applies.
     */
    public boolean isAdbEnabled() {
        boolean isOpenAdb = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        boolean isOpenUsbConnPrompt = Settings.Secure.getInt(getContentResolver(),
                "usb_conn_prompt", 0) > 0;

        if (BluetoothUtils.needsUsbConnPrompt()) {
            // Both ADB and the usb_conn_prompt setting must be greater than 0.
            return isOpenAdb && isOpenUsbConnPrompt;
        } else if (BluetoothUtils.hasAdbInputProperty()) {
            String value = BluetoothUtils.getSystemProperty("persist.security.adbinput");
            // A missing property counts as disabled even when ADB itself is on.
            if (value == null) {
                return false;
            }
            try {
                int ret = Integer.parseInt(value);
                return isOpenAdb && ret > 0;
            } catch (Exception e) {
                // Not a number: keep the plain ADB state
                return isOpenAdb;
            }
        } else if (BluetoothUtils.checksUsbState() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String usbConfig = BluetoothUtils.getSystemProperty("sys.usb.state");
            // For example, the state "mtp,adb" returns the ADB flag, while "adb" alone, "mtp" or
            // an empty value returns false.
            if (!TextUtils.isEmpty(usbConfig)
                    && usbConfig.contains("adb")) {
                if (usbConfig.contains("mtp") || usbConfig.contains("rndis") || usbConfig.contains("ptp")) {
                    return isOpenAdb;
                }
            }
            return false;
        }
        // Devices that match none of the checks use only the plain ADB setting.
        return isOpenAdb;
    }

    /**
     * The four layout helpers keep exactly one bottom panel visible, or none after hideAllLayouts,
     * so only one step is offered at a time.
     */
    private void showDeveloperLayout() {
        dividerLine.setVisibility(View.VISIBLE);
        developerBottomView.setVisibility(View.VISIBLE);
        usbBottomView.setVisibility(View.GONE);
        activateBottomView.setVisibility(View.GONE);
    }

    private void showUsbLayout() {
        dividerLine.setVisibility(View.VISIBLE);
        developerBottomView.setVisibility(View.GONE);
        usbBottomView.setVisibility(View.VISIBLE);
        activateBottomView.setVisibility(View.GONE);
    }

    private void showActivateLayout() {
        dividerLine.setVisibility(View.VISIBLE);
        developerBottomView.setVisibility(View.GONE);
        usbBottomView.setVisibility(View.GONE);
        activateBottomView.setVisibility(View.VISIBLE);
    }

    private void hideAllLayouts() {
        dividerLine.setVisibility(View.GONE);
        developerBottomView.setVisibility(View.GONE);
        usbBottomView.setVisibility(View.GONE);
        activateBottomView.setVisibility(View.GONE);
    }

    /**
     * The icon helpers toggle only their own check mark and never touch the bottom panels.
     */
    private void showDeveloperIcon() {
        developerOpenImage.setVisibility(View.VISIBLE);
    }

    private void hideDeveloperIcon() {
        developerOpenImage.setVisibility(View.GONE);
    }

    private void showUsbIcon() {
        usbOpenImage.setVisibility(View.VISIBLE);
    }

    private void hideUsbIcon() {
        usbOpenImage.setVisibility(View.GONE);
    }

    private void showActivateIcon() {
        activateOpenImage.setVisibility(View.VISIBLE);
    }

    private void hideActivateIcon() {
        activateOpenImage.setVisibility(View.GONE);
    }


}
