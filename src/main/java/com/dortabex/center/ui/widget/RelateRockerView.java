/*
 * Builds a vertical panel in code with two checkboxes and two labelled seek bars. setGesture fills
 * the panel from a gesture, and the getters read it back as the integer codes the gesture uses.
 * Moving the size bar, and each onShown call, pass the current size to the ring listener so a ring
 * drawn elsewhere can follow it. The listener is only known once setGesture has run, so onShown
 * and bar moves before that report nothing.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortabex.center.bean.KeyMappingData;

/**
 * Rocker settings of a gesture: relate to the left (1) or right (2) joystick, opposite direction,
 * rocker size (tells the ring) and time (ms).
 */
public class RelateRockerView extends LinearLayout {

    public interface OnRingWidthChangeListener {
        void onRingWidthChanged(int width);
    }

    private final CheckBox rightBox;
    private final CheckBox oppositeBox;
    private final SeekBar sizeBar;
    private final SeekBar timeBar;
    private OnRingWidthChangeListener ringListener;
    private boolean shown;

    /**
     * Children are added in this order: the right-joystick box, the opposite box, then each bar
     * under its own label. The size bar runs from 0 to 400 and the time bar from 0 to 2000.
     */
    public RelateRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rightBox = addCheck("关联右摇杆");
        oppositeBox = addCheck("反向");
        sizeBar = addBar("摇杆大小", 400);
        timeBar = addBar("时间(ms)", 2000);
        // SeekBar calls this listener for programmatic setProgress changes as well as drags.
        // Because setGesture assigns ringListener before it sets the size, a loaded size that
        // differs from the current one also reaches the new listener.
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ringListener != null) {
                    ringListener.onRingWidthChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setGesture(KeyMappingData.NewGesture gesture, OnRingWidthChangeListener listener) {
        ringListener = listener;
        // Only joystick code 2 checks the box, so any other value reads back as 1 (left).
        // Likewise, only opposite value 1 checks its box.
        rightBox.setChecked(gesture.getRelateJostick() == 2);
        oppositeBox.setChecked(gesture.getOpposite() == 1);
        sizeBar.setProgress(gesture.getRockerSize());
        // The time is the gap between the first two points of posList2. For example, times 1000
        // and 1600 give 600. With fewer than two points, the time bar keeps its previous position.
        if (gesture.getPosList2() != null && gesture.getPosList2().size() > 1) {
            long start = gesture.getPosList2().get(0).getTime();
            long end = gesture.getPosList2().get(1).getTime();
            timeBar.setProgress((int) (end - start));
        }
    }

    /**
     * Maps the box back to the gesture's joystick codes: 2 for right, 1 otherwise.
     */
    public int getRelateJostick() {
        return rightBox.isChecked() ? 2 : 1;
    }

    public int getOpposite() {
        return oppositeBox.isChecked() ? 1 : 0;
    }

    public int getRockerSize() {
        return sizeBar.getProgress();
    }

    /**
     * The time is widened from the bar's int progress, so it never exceeds the bar's maximum of
     * 2000.
     */
    public long getTime() {
        return timeBar.getProgress();
    }

    /**
     * Reports the current size right away so the ring matches the bar as soon as the panel
     * appears, without waiting for a drag.
     */
    public void onShown() {
        shown = true;
        if (ringListener != null) {
            ringListener.onRingWidthChanged(sizeBar.getProgress());
        }
    }

    public void onHidden() {
        shown = false;
    }

    private CheckBox addCheck(String text) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        box.setTextColor(Color.WHITE);
        addView(box);
        return box;
    }

    /**
     * The label TextView is added before the bar, so it sits directly above it in the vertical
     * layout.
     */
    private SeekBar addBar(String label, int max) {
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        addView(text);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        addView(bar);
        return bar;
    }
}
