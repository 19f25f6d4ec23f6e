/*
 * Builds one equal-width, tappable label for each entry of PlatformSelectView's TABS and NAMES
 * tables, so this row has the same entries in the same order as those tabs. A tap reads that
 * entry's client type, key type and display name from the tables, using the index captured at
 * construction, and hands them to the listener. Taps do nothing until
 * setIPlatformTabChangeListener is called, and no entry is ever marked as selected here.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The key-position square's platform entries: a tap names the platform tab to open in the key
 * position library.
 */
public class KeyPositionSquarePlatformJumpView extends LinearLayout {

    public interface PlatformTabChangeListener {
        void onPlatformTabChange(int keyClientType, int keyType, String platformTabName);
    }

    private PlatformTabChangeListener listener;

    public KeyPositionSquarePlatformJumpView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PlatformSelectView.TABS.length; i++) {
            // Copied to a final local so each click listener keeps its own index rather than the
            // loop variable.
            final int index = i;
            TextView entry = new TextView(context);
            entry.setText(PlatformSelectView.NAMES[i]);
            entry.setGravity(Gravity.CENTER);
            entry.setTextColor(Color.parseColor("#FF333333"));
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            entry.setPadding(pad, pad, pad, pad);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPlatformTabChange(PlatformSelectView.TABS[index][0],
                                PlatformSelectView.TABS[index][1], PlatformSelectView.NAMES[index]);
                    }
                }
            });
            addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setIPlatformTabChangeListener(PlatformTabChangeListener listener) {
        this.listener = listener;
    }
}
