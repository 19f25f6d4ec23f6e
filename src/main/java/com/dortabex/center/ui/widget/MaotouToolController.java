/*
 * Lays out three padded white text buttons in a centred horizontal row. The first two send a
 * command string through the DebugInjector singleton; the first appends the key prefix given at
 * construction after a '#'. The third asks FloatWindowManager to hide the toolbar and then show
 * the action point. The prefix is fixed for the lifetime of the view.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.ui.floating.FloatWindowManager;
import com.dortabex.center.ui.inject.DebugInjector;

/**
 * The overlay toolbar opened from the action point: edit the key mapping of the game (its key
 * prefix), switch the sight, or close back to the point.
 */
public class MaotouToolController extends LinearLayout {

    private final String keyPrefix;

    public MaotouToolController(Context context, String keyPrefix) {
        super(context);
        this.keyPrefix = keyPrefix;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CC14181F"));
        addButton("编辑键位", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null prefix sends 'editKeys#' with nothing after the separator, so the
                // receiving side has to accept an empty prefix.
                DebugInjector.getInstance().sendCommand("editKeys#" + (MaotouToolController.this.keyPrefix == null ? "" : MaotouToolController.this.keyPrefix));
            }
        });
        addButton("准星切换", new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugInjector.getInstance().sendCommand("sightConvert");
            }
        });
        addButton("收起", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar is hidden first, and then the action point is shown again with false
                // passed in.
                FloatWindowManager.getInstance().hideToolbar();
                FloatWindowManager.getInstance().showActionPoint(false);
            }
        });
    }

    private void addButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        addView(button);
    }
}
