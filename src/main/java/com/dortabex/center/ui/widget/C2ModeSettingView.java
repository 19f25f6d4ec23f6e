/*
 * Three-option mode picker that keeps one option's image selected and its text in the accent
 * color. Each option's click handler drops taps that come within 100 ms of the last accepted tap
 * or within 400 ms of a time passed to setTime. It also ignores taps on the current mode;
 * otherwise it notifies ModeChangeListener before storing the mode and redrawing. setMode and
 * resetColors change the display from code without notifying, and setIsEnabled dims and disables
 * the options.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;

public class C2ModeSettingView extends LinearLayout {
    // 0-智能运动 1-静音 2-冻结
    private int mode = 1;
    private TextView modeText;
    private View intelligentMovementLayout;
    private View muteLayout;
    private View frozenLayout;

    private ModeChangeListener modeChangeListener;
    private ImageView intelligentMovementImage;
    private ImageView muteImage;
    private ImageView frozenImage;
    private TextView intelligentMovementText;
    private TextView muteText;
    private TextView frozenText;

    // 变量，用于记录上次点击时间
    private long lastClickTime = System.currentTimeMillis();
    private int clickInterval = 100;
    private boolean isEnabled;

    public C2ModeSettingView(Context context) {
        this(context, null);
    }

    public C2ModeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public C2ModeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.c2_mode_setting_view, this);

        modeText = findViewById(R.id.mode_text);

        intelligentMovementLayout = findViewById(R.id.intelligent_movement_layout);
        intelligentMovementLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前时间与上次点击时间的间隔
                if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                    return; // 如果点击太快，直接返回
                }
                if (isRecentlyTouched()) {
                    return;
                }
                // 更新上次点击时间
                lastClickTime = System.currentTimeMillis();

                if (mode == 0) {
                    return;
                }
                // The listener runs before mode is assigned, so getMode() inside onModeChanged
                // still returns the previous mode.
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChanged(0);
                }
                mode = 0;
                updateSelection(intelligentMovementImage, intelligentMovementText);
            }
        });

        muteLayout = findViewById(R.id.mute_layout);
        muteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前时间与上次点击时间的间隔
                if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                    return; // 如果点击太快，直接返回
                }
                if (isRecentlyTouched()) {
                    return;
                }
                // 更新上次点击时间
                lastClickTime = System.currentTimeMillis();

                if (mode == 1) {
                    return;
                }
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChanged(1);
                }
                mode = 1;
                updateSelection(muteImage, muteText);
            }
        });

        frozenLayout = findViewById(R.id.frozen_layout);
        frozenLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断当前时间与上次点击时间的间隔
                if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                    return; // 如果点击太快，直接返回
                }
                if (isRecentlyTouched()) {
                    return;
                }
                // 更新上次点击时间
                lastClickTime = System.currentTimeMillis();

                if (mode == 2) {
                    return;
                }
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChanged(2);
                }
                mode = 2;
                updateSelection(frozenImage, frozenText);
            }
        });

        // These views are looked up after the listeners are attached. That works because the
        // listeners only read them when a click runs, after construction.
        intelligentMovementImage = findViewById(R.id.intelligent_movement_image);
        muteImage = findViewById(R.id.mute_image);
        frozenImage = findViewById(R.id.frozen_image);
        intelligentMovementText = findViewById(R.id.intelligent_movement_text);
        muteText = findViewById(R.id.mute_text);
        frozenText = findViewById(R.id.frozen_text);
    }

    /**
     * Exactly one image ends up selected and one text in color_E6002D. Both arguments must be
     * non-null.
     */
    private void updateSelection(ImageView selectedImage, TextView selectedText) {
        // 设置选中状态，其他取消选中
        intelligentMovementImage.setSelected(false);
        muteImage.setSelected(false);
        frozenImage.setSelected(false);
        selectedImage.setSelected(true);

        // 更新文字颜色
        intelligentMovementText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        muteText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        frozenText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        selectedText.setTextColor(getResources().getColor(R.color.color_E6002D));
    }

    /**
     * Clears the highlight but keeps mode, so tapping the current option still returns early and
     * does not redraw. setMode redraws it.
     */
    public void resetColors() {
        intelligentMovementImage.setSelected(false);
        muteImage.setSelected(false);
        frozenImage.setSelected(false);

        // 更新文字颜色
        intelligentMovementText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        muteText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        frozenText.setTextColor(getResources().getColor(R.color.color_a7a7a7));
    }

    public void setModeSettingListener(ModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    /**
     * Sets the mode without notifying the listener. Values other than 0 to 2 are stored but leave
     * the highlight as it was. Since no option then matches mode, the next accepted tap on any
     * option fires the listener.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                updateSelection(intelligentMovementImage, intelligentMovementText);
                break;
            case 1:
                updateSelection(muteImage, muteText);
                break;
            case 2:
                updateSelection(frozenImage, frozenText);
                break;
        }
    }

    /**
     * Disabled layouts stop receiving clicks, and the label and options drop to half alpha. Mode
     * and highlight are kept.
     */
    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        intelligentMovementLayout.setEnabled(this.isEnabled);
        muteLayout.setEnabled(this.isEnabled);
        frozenLayout.setEnabled(this.isEnabled);
        if (this.isEnabled) {
            modeText.setAlpha(1f);
            intelligentMovementLayout.setAlpha(1f);
            muteLayout.setAlpha(1f);
            frozenLayout.setAlpha(1f);
        } else {
            modeText.setAlpha(0.5f);
            intelligentMovementLayout.setAlpha(0.5f);
            muteLayout.setAlpha(0.5f);
            frozenLayout.setAlpha(0.5f);
        }
    }

    public int getMode() {
        return mode;
    }

    private long lastTouchTime;

    /**
     * Expects a System.currentTimeMillis() timestamp, and the click handlers reject taps for 400
     * ms after it. Until this is called, lastTouchTime is 0 and no tap is rejected on this
     * account.
     */
    public void setTime(long time) {
        this.lastTouchTime = time;
    }

    public boolean isRecentlyTouched() {
        return System.currentTimeMillis() - lastTouchTime < 400;
    }

    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }
}
