package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.widget.MappingTipView;

/**
 * The guide of one activation way: 1 wireless (the pairing view of MappingTipView), 2 the
 * activation tool, 3 a PC.
 */
public class ActivateMappingGuideActivity extends BaseFragmentActivity {

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_PIN_TARGET = "pinTarget";

    public static void launch(Context context, int mode) {
        Intent intent = new Intent(context, ActivateMappingGuideActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(EXTRA_MODE, 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18);
        root.addView(title);
        TextView steps = new TextView(this);
        root.addView(steps);
        if (mode == 1) {
            title.setText("无线激活");
            steps.setText("1. 打开开发者选项中的“无线调试”\n2. 点击“使用配对码配对设备”\n3. 点击下方按钮，在通知中输入配对码");
            MappingTipView tipView = new MappingTipView(this);
            tipView.updateTutorial(3, getIntent().getStringExtra(EXTRA_PIN_TARGET));
            root.addView(tipView);
        } else if (mode == 2) {
            title.setText("激活器激活");
            steps.setText("1. 打开USB调试\n2. 将手机连接激活器\n3. 等待激活完成");
        } else {
            title.setText("电脑激活");
            steps.setText("1. 打开USB调试\n2. 用数据线连接电脑\n3. 在电脑上运行激活工具");
        }
        setContentView(root);
    }
}
