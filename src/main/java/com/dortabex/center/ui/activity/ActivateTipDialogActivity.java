package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.tools.ActivateHelper;

/**
 * A dialog-style tip of the activation checklist: type 1 explains how to open developer options,
 * type 2 how to open USB debugging; its button opens that settings page.
 */
public class ActivateTipDialogActivity extends BaseFragmentActivity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivateTipDialogActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int type = getIntent().getIntExtra("type", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView tip = new TextView(this);
        tip.setText(type == 1
                ? "进入“设置”-“关于手机”，连续点击“版本号”7次，即可打开开发者选项"
                : "进入“设置”-“开发者选项”，打开“USB调试”");
        root.addView(tip);
        Button open = new Button(this);
        open.setText("去设置");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    ActivateHelper.openDeveloperSettings(ActivateTipDialogActivity.this, null);
                } else {
                    ActivateHelper.openUsbDebugSettings(ActivateTipDialogActivity.this, null);
                }
                finish();
            }
        });
        root.addView(open);
        Button close = new Button(this);
        close.setText("知道了");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
    }
}
