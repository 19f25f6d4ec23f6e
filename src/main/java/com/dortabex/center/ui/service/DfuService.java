/*
 * Firmware update service built on DfuBaseService; its one change is that tapping the progress
 * notification opens KeyBoradDFUActivity.
 */
package com.dortabex.center.ui.service;

import android.app.Activity;

import com.dortabex.center.ui.activity.KeyBoradDFUActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 键盘、扩展坞的 Nordic DFU 升级服务，通知点开回到升级页。
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return KeyBoradDFUActivity.class;
    }
}
