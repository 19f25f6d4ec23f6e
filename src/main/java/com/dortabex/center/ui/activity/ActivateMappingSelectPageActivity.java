/*
 * Offers the ways to activate mapping: wireless activation, an activation tool and a computer.
 * Each choice opens ActivateMappingGuideActivity with a mode number of 1, 2 or 3. The wireless
 * entry is replaced by an explanation panel when the API level is below 30 or the system is
 * HarmonyOS. A failure button opens a LoginNavigator sub page.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.LogUtils;

public class ActivateMappingSelectPageActivity extends BaseImmersiveFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivateMappingSelectPageActivity.class));
    }

    /**
     * These two views are mutually exclusive; bindViews shows exactly one of them.
     */
    private View wifiActivateLayout;
    private View wifiUnusableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_activate_mapping_select_page;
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
        wifiActivateLayout = findView(R.id.wifi_activate);
        wifiActivateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 is the wireless entry; it can only be tapped when its layout is visible.
                ActivateMappingGuideActivity.launch(ActivateMappingSelectPageActivity.this, 1);
            }
        });
        wifiUnusableLayout = findView(R.id.wifi_activate_unusable_layout);
        TextView tip = findView(R.id.textTip);

        // Logs the brand, model, release, phone name and HarmonyOS flag so the reason the wireless
        // option was hidden can be seen in the logs.
        LogUtils.log("MobileUtils-info", "brand: " + AppInfoUtils.getBrand() + "    model: " + AppInfoUtils.getPhoneModel() + "  buildRelease: " + AppInfoUtils.getOsVersion() + " phoneName : " + AppInfoUtils.getPhoneName() + " isHarmonyOs : " + AppInfoUtils.isHarmonyOs());
        // Wireless activation needs API 30+ and is not available on HarmonyOS
        if (Build.VERSION.SDK_INT >= 30 && !AppInfoUtils.isHarmonyOs()) {
            wifiActivateLayout.setVisibility(View.VISIBLE);
            wifiUnusableLayout.setVisibility(View.GONE);
        } else {
            wifiActivateLayout.setVisibility(View.GONE);
            wifiUnusableLayout.setVisibility(View.VISIBLE);

            // Inside this branch the condition always holds, because it is the negation of the
            // outer check, so the explanation text is always set.
            if (Build.VERSION.SDK_INT < 30 || AppInfoUtils.isHarmonyOs()) {
                tip.setText("鸿蒙及Android 11以下无法使用无线激活，请尝试其他方式");
            }
        }

        findViewById(R.id.activate_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 opens the guide for the activation tool.
                ActivateMappingGuideActivity.launch(ActivateMappingSelectPageActivity.this, 2);

            }
        });

        findViewById(R.id.pc_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 opens the guide for computer activation.
                ActivateMappingGuideActivity.launch(ActivateMappingSelectPageActivity.this, 3);

            }
        });


        View feedBtn = findView(R.id.atc_fail);
        feedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activation-failure button opens the LoginNavigator sub page with the code
                // 4102.
                LoginNavigator.openSubPage(ActivateMappingSelectPageActivity.this, 4102);
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
    }


}
