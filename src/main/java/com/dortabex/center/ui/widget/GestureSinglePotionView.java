/*
 * Builds, in code, a horizontal row of three white texts: a one-based number, the interval in ms
 * and a gesture button. Taps on the interval and gesture texts go to the one listener with the
 * row's zero-based index. The interval tap also carries the interval the row was built with.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the gesture editor: the gesture's number, its interval (ms) and, unless covered by
 * the overlay, the gesture picker.
 */
public class GestureSinglePotionView extends LinearLayout {

    /**
     * Both calls carry the zero-based index, not the number shown on the row.
     */
    public interface OnGestureSingleEditListener {
        void onEditInterval(long interval, int index);

        void onEditGesture(int index);
    }

    private final int index;
    private final long interval;
    private OnGestureSingleEditListener listener;

    public GestureSinglePotionView(Context context, final int index, final long interval, boolean showOverlay) {
        super(context);
        this.index = index;
        this.interval = interval;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView indexText = new TextView(context);
        // Index 0 shows as 1, and index 4 shows as 5.
        indexText.setText(String.valueOf(index + 1));
        indexText.setTextColor(Color.WHITE);
        addView(indexText);
        TextView intervalText = new TextView(context);
        intervalText.setText(interval + "ms");
        intervalText.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp.
        intervalText.setPadding(24, 0, 24, 0);
        intervalText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The interval comes from the constructor value, so the row keeps reporting
                    // that value until it is rebuilt with a new one.
                    listener.onEditInterval(GestureSinglePotionView.this.interval, GestureSinglePotionView.this.index);
                }
            }
        });
        addView(intervalText);
        TextView gestureText = new TextView(context);
        gestureText.setText("手势");
        gestureText.setTextColor(Color.WHITE);
        // While the overlay is shown, the gesture text is disabled, so its click listener does not
        // fire, and it is dimmed to 40% opacity.
        gestureText.setEnabled(!showOverlay);
        gestureText.setAlpha(showOverlay ? 0.4f : 1f);
        gestureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditGesture(GestureSinglePotionView.this.index);
                }
            }
        });
        addView(gestureText);
    }

    public void setOnGestureSingleEditLister(OnGestureSingleEditListener listener) {
        this.listener = listener;
    }
}
