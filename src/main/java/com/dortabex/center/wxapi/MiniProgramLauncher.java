package com.dortabex.center.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.utils.ShareHelper;
import com.dortabex.center.utils.ToastUtils;

/**
 * Opens a page of the shop's WeChat mini program in the WeChat app, or says WeChat is missing.
 */
public class MiniProgramLauncher {
    public static final String MINI_PROGRAM_USER_NAME = "gh_youzan_shop";
    private static MiniProgramLauncher instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MiniProgramLauncher getInstance() {
        if (instance == null) {
            instance = new MiniProgramLauncher();
        }
        return instance;
    }

    public void launch(String path) {
        if (!ShareHelper.getInstance(ZApplication.appContext).isWeChatInstalled()) {
            ToastUtils.show(R.string.no_install_weixin);
            return;
        }
        // A null path becomes empty. Uri.encode escapes the path, so "pages/home?id=1" becomes
        // "pages%2Fhome%3Fid%3D1" and stays inside the path parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/business/?appid=" + MINI_PROGRAM_USER_NAME
                + "&path=" + Uri.encode(path == null ? "" : path)));
        intent.setPackage(ShareHelper.WECHAT_PACKAGE);
        // Required because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ZApplication.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(R.string.no_install_weixin);
        }
    }
}
