/*
 * Runs a firmware upgrade screen for the handlerType extra. On open it shows the gamepad's current
 * version and asks FirmwareManager for the newest firmware, and the start button is enabled only
 * if that lookup succeeds. Start requires a connected BleGattManager; FirmwareManager then
 * downloads the package or reuses a local one, and either file is read into memory and handed to
 * writeFirmware, whose listener drives the progress bar and status text. The static
 * mFileupgradeStarted flag is set by a successful writeFirmware call and cleared by onFinished or
 * onFailed; while it is set, both the back arrow and the system back key are ignored.
 */
package com.dortabex.center.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.OtaPrefs;
import com.dortabex.center.utils.ToastUtils;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * BD3 系列手柄的固件升级（extra handlerType：p1、newp1、bdn3、oldtwobdn3）：查询该型号的最新固件，
 * 下载固件包，再经 GATT 通道写给手柄。升级中断开连接时 BlueToothChangeReceiver 清掉断点信息。
 */
public class FirmwareUpdateActivity extends BaseFragmentActivity {
    /** 正在向手柄写固件 */
    public static boolean mFileupgradeStarted;

    private String handlerType;
    private FirmwareBean firmware;
    private TextView versionText;
    private TextView contentText;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button updateButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void bindViews() {
        handlerType = getIntent().getStringExtra("handlerType");
        findViewAttachOnclick(R.id.firmware_update_back);
        versionText = findView(R.id.firmware_update_version);
        contentText = findView(R.id.firmware_update_content);
        statusText = findView(R.id.firmware_update_status);
        progressBar = findView(R.id.firmware_update_progress);
        updateButton = findViewAttachOnclick(R.id.firmware_update_start);
        // The button stays disabled until the lookup below delivers a firmware, so a click
        // normally reaches startUpdate with firmware already set.
        updateButton.setEnabled(false);
        showCurrentVersion();
        FirmwareManager.checkFirmware(handlerType, true, new FirmwareManager.FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                firmware = firmwareBean;
                // Release notes use && as a line separator: "Fix A&&Fix B" shows as two lines, and
                // missing notes show as empty text.
                contentText.setText(firmwareBean.getUpgradeContent() == null ? ""
                        : firmwareBean.getUpgradeContent().replace("&&", "\n"));
                statusText.setText(getString(R.string.firmware_new_version, firmwareBean.getFirmwareNum()));
                updateButton.setEnabled(true);
            }

            @Override
            public void onFailure() {
                statusText.setText(R.string.no_dfu);
            }
        });
    }

    /** 手柄上报的版本（升级后手柄重新上报） */
    @Subscribe
    public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
        // Refreshes the version line whenever the gamepad reports new device info, so a finished
        // upgrade shows the version it now runs.
        showCurrentVersion();
    }

    private void showCurrentVersion() {
        String current = BleGattManager.getInstance().getFirmwareVersion();
        // The reported version is a hex string shown in decimal, so "1A" appears as 26; an empty
        // or null value shows 未知.
        versionText.setText(getString(R.string.firmware_current_version,
                TextUtils.isEmpty(current) ? "未知" : String.valueOf(Integer.parseInt(current, 16))));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.firmware_update_back) {
            if (!mFileupgradeStarted) {
                finish();
            }
        } else if (v.getId() == R.id.firmware_update_start) {
            startUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mFileupgradeStarted) {
            super.onBackPressed();
        }
    }

    private void startUpdate() {
        if (!BleGattManager.getInstance().isConnected()) {
            ToastUtils.show(getString(R.string.ensure_conn));
            return;
        }
        updateButton.setEnabled(false);
        FirmwareManager.getInstance().setContext(this);
        // Passes the download url from the earlier lookup, or null if none arrived. Of the
        // callbacks below, onCheckFailed and onNoUpdate write nothing, and both re-enable the
        // button.
        FirmwareManager.getInstance().checkFirmware(firmware == null ? null : firmware.getDownloadUrl(), handlerType,
                new FirmwareManager.FirmwareUpdateCallback() {
                    @Override
                    public void onChecking() {
                        statusText.setText(R.string.looking_for_duf);
                    }

                    @Override
                    public void onDownloadStart() {
                        statusText.setText(R.string.begin_down_dfu);
                    }

                    // A freshly downloaded file and an already-latest local file take the same
                    // path into writeToHandle.
                    @Override
                    public void onDownloaded(File file) {
                        writeToHandle(file);
                    }

                    @Override
                    public void onLatest(File file) {
                        writeToHandle(file);
                    }

                    @Override
                    public void onCheckFailed() {
                        statusText.setText(R.string.fail_dfu_check_net);
                        updateButton.setEnabled(true);
                    }

                    @Override
                    public void onNoUpdate() {
                        statusText.setText(R.string.no_dfu);
                        updateButton.setEnabled(true);
                    }
                });
    }

    private void writeToHandle(File file) {
        byte[] data;
        try {
            data = readFile(file);
        } catch (IOException e) {
            statusText.setText(R.string.error);
            updateButton.setEnabled(true);
            return;
        }
        // Records the file name and the Started state before the write begins. onFinished later
        // sets the state back to Default, while onFailed leaves it as it is.
        OtaPrefs.putString(this, "PREF_OTA_FILE_ONE_NAME", file.getName());
        OtaPrefs.putString(this, "PREF_BOOTLOADER_STATE", "Started");
        // The boolean returned by writeFirmware becomes the upgrade flag; false means the write
        // did not begin, which the block below reports as no connection.
        mFileupgradeStarted = BleGattManager.getInstance().writeFirmware(data, new BleGattManager.OtaListener() {
            @Override
            public void onProgress(int written, int total) {
                // Computes the percent written in integer math, so 50 of 200 gives 25. The written
                // count is also stored as PREF_PROGRAM_ROW_NO on every report.
                progressBar.setProgress(written * 100 / total);
                OtaPrefs.putInt(FirmwareUpdateActivity.this, "PREF_PROGRAM_ROW_NO", written);
                statusText.setText(getString(R.string.dfu_status_uploading));
            }

            @Override
            public void onFinished() {
                mFileupgradeStarted = false;
                progressBar.setProgress(100);
                OtaPrefs.putString(FirmwareUpdateActivity.this, "PREF_BOOTLOADER_STATE", "Default");
                statusText.setText(R.string.dfu_update_success);
            }

            @Override
            public void onFailed() {
                mFileupgradeStarted = false;
                statusText.setText(R.string.error);
                updateButton.setEnabled(true);
            }
        });
        if (!mFileupgradeStarted) {
            statusText.setText(R.string.ensure_conn);
            updateButton.setEnabled(true);
        }
    }

    /**
     * Reads the whole file into one array sized from file.length(), looping because read may
     * return fewer bytes than requested. If the stream ends early, the loop stops and the unread
     * tail stays zero. The stream is closed in the finally block even when read throws.
     */
    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return data;
        } finally {
            in.close();
        }
    }
}
