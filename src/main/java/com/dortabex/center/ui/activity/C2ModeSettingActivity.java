package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceListener;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.widget.C2ModeSettingView;
import com.squareup.otto.Subscribe;

/**
 * C2 散热器的模式设置：选中的模式发给散热器，散热器回报后刷新。
 */
public class C2ModeSettingActivity extends BaseFragmentActivity {
    private C2ModeSettingView modeSettingView;
    private TextView temperatureText;
    private C2Device device;

    public static void start(Context context) {
        context.startActivity(new Intent(context, C2ModeSettingActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_c2_mode_setting;
    }

    @Override
    protected void bindViews() {
        findViewAttachOnclick(R.id.c2_mode_back);
        temperatureText = findView(R.id.c2_mode_temperature);
        modeSettingView = findView(R.id.c2_mode_setting_view);
        modeSettingView.setModeSettingListener(new C2ModeSettingView.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                if (device != null) {
                    device.setMode(mode);
                }
            }
        });
        bindDevice();
    }

    private void bindDevice() {
        device = DeviceManager.getInstance().getDevice(0);
        if (device != null) {
            if (!device.hasListener(listener)) {
                device.addListener(listener);
            }
            modeSettingView.setIsEnabled(true);
            modeSettingView.setMode(device.getMode());
            temperatureText.setText(device.getTemperature() + "℃");
        } else {
            modeSettingView.resetColors();
            modeSettingView.setIsEnabled(false);
            temperatureText.setText(R.string.handle_not_connect);
        }
    }

    @Subscribe
    public void refreshC2(C2ConnStatusChangeEvent event) {
        bindDevice();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c2_mode_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (device != null) {
            device.removeListener(listener);
        }
        super.onDestroy();
    }

    private final DeviceListener.Callback listener = new DeviceListener.Callback() {
        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onNotify(String id, String msg) {
        }

        @Override
        public void onStatus(int id, int status) {
            modeSettingView.setMode(status);
        }

        @Override
        public void onDeviceInfo(String version, String name) {
            modeSettingView.setMode(device.getMode());
        }

        @Override
        public void onTemperatureUpdate() {
            temperatureText.setText(device.getTemperature() + "℃");
        }
    };
}
