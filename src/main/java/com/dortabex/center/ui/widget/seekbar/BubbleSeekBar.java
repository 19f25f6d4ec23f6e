/*
 * Slider over a float range, built on an inner SeekBar with 1000 integer steps. The constructor
 * reads min, max and the start value from attributes and maps values to steps. User drags map
 * steps back to a value and report it, and releasing the thumb reports action-up and then final.
 * setProgress clamps the value, moves the thumb and reports as well, and setMove can freeze the
 * slider by swallowing touches.
 */
package com.dortabex.center.ui.widget.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dortabex.center.R;

/**
 * 取值在 [min, max] 之间（属性 bsb_min、bsb_max、bsb_progress，默认 0~100）的滑动条。
 * 拖动时回调 onProgressChanged，松手时回调 onProgressActionUp 和 onProgressFinally。
 */
public class BubbleSeekBar extends FrameLayout {
    /**
     * Resolution of the inner bar: with a range of 0 to 100, each step is 0.1.
     */
    private static final int STEPS = 1000;

    private final SeekBar seekBar;
    private float min;
    private float max;
    private float progress;
    private boolean showBubble = true;
    private boolean movable = true;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void onProgressActionUp(int progress, float progressFloat);

        void onProgressFinally(int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar, defStyleAttr, 0);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        a.recycle();
        // An empty or inverted range would divide by zero in toStep, so max becomes min + 100; for
        // example, min 50 and max 20 give max 150.
        if (max <= min) {
            max = min + 100f;
        }
        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setProgress(toStep(progress));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int step, boolean fromUser) {
                // Programmatic moves, such as setProgress, are skipped here so their callbacks
                // aren't sent twice.
                if (!fromUser) {
                    return;
                }
                // Example: min 0, max 100 and step 333 give 33.3, reported as 33 and 33.3.
                progress = min + (max - min) * step / STEPS;
                if (listener != null) {
                    listener.onProgressChanged(getProgress(), getProgressFloat());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onProgressActionUp(getProgress(), getProgressFloat());
                    listener.onProgressFinally(getProgress(), getProgressFloat());
                }
            }
        });
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so while not movable the bar neither moves
                // nor calls the tracking callbacks.
                return !movable;
            }
        });
    }

    private int toStep(float value) {
        // Inverse of the drag mapping: 25 with a range of 0 to 100 gives step 250.
        return Math.round((value - min) / (max - min) * STEPS);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** 设置进度（超出范围时取边界），并回调 onProgressChanged 和 onProgressFinally */
    public void setProgress(float value) {
        // Example: 120 with max 100 stores 100 and moves the thumb to step 1000.
        progress = Math.max(min, Math.min(max, value));
        seekBar.setProgress(toStep(progress));
        if (listener != null) {
            listener.onProgressChanged(getProgress(), getProgressFloat());
            listener.onProgressFinally(getProgress(), getProgressFloat());
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        // Rounds to one decimal, so 12.34 becomes 12.3.
        return Math.round(progress * 10f) / 10f;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public void setIsShowBubbleView(boolean show) {
        this.showBubble = show;
    }

    /** 滑块颜色（颜色值） */
    public void setThumbColor(int color) {
        seekBar.setThumbTintList(ColorStateList.valueOf(color));
    }

    /** false 时不能拖动 */
    public void setMove(boolean movable) {
        this.movable = movable;
    }
}
