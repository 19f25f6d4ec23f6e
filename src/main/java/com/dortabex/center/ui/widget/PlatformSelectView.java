/*
 * Builds one equal-width tab for each row of TABS, labelled from NAMES, and tracks the selected
 * index, which starts at 0. A tap calls select, which stores the index, recolours every tab and
 * then reports that row's client type and key type to the listener. The platform jump entries are
 * built from the same package-visible tables, so both rows follow their order and length.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The platform tabs of the cloud key list: each tab is a client type (1 Android, 2 iOS, 3 other)
 * and a key type (1 gamepad, 2 keyboard and mouse). The first tab is selected at start.
 */
public class PlatformSelectView extends LinearLayout {

    public interface OnPlatformTabChangeListener {
        void onTabChanged(int clientType, int keyType);
    }

    /**
     * Each row is {client type, key type}; NAMES is indexed by the same position, so it needs the
     * same length and order.
     */
    static final int[][] TABS = {{1, 1}, {1, 2}, {2, 1}, {3, 1}};
    static final String[] NAMES = {"安卓手柄", "安卓键鼠", "iOS手柄", "其他"};

    private final TextView[] tabViews = new TextView[TABS.length];
    private OnPlatformTabChangeListener listener;
    private int selected;

    public PlatformSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(NAMES[i]);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabViews[i] = tab;
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks tab 0 without calling the listener, since none can be set yet during construction.
        markSelected();
    }

    public void setIPlatformTabChangeListener(OnPlatformTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reselecting the tab that is already selected still notifies the listener.
     */
    public void select(int index) {
        selected = index;
        markSelected();
        if (listener != null) {
            listener.onTabChanged(TABS[index][0], TABS[index][1]);
        }
    }

    /**
     * Reverse lookup that matches both types; for example, (1, 2) returns the second name, and a
     * pair not in the table returns an empty string.
     */
    public String getTabName(int clientType, int keyType) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i][0] == clientType && TABS[i][1] == keyType) {
                return NAMES[i];
            }
        }
        return "";
    }

    private void markSelected() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == selected);
            tabViews[i].setTextColor(i == selected ? Color.parseColor("#FFFF2E2E") : Color.parseColor("#FF666666"));
        }
    }
}
