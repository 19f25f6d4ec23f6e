/*
 * Shows one gamepad stick's live position for a "left" or "right" type. The host passes motion
 * events to handleMotionEvent, which prints the two axis values and moves a dot inside the stick
 * area. The more-settings button opens page 4243 with the same type.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.base.BaseFragment;

import java.util.Locale;

/**
 * 左/右摇杆页（参数 type："left"|"right"）：实时显示摇杆位置，更多设置进入摇杆设置页（4243）。
 */
public class RockerFragment extends BaseFragment {
    /** SubActivity 页面码：RockerMoreSetFragment */
    public static final int PAGE_ROCKER_MORE_SET = 4243;

    private String type = "left";
    private TextView positionText;
    private View stickDot;
    private View stickArea;

    public static RockerFragment newInstance(String type) {
        RockerFragment fragment = new RockerFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rocker;
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            // A missing argument keeps "left". Any value other than "right" is read as the left
            // stick in handleMotionEvent.
            type = getArguments().getString("type", "left");
        }
    }

    @Override
    protected void initView(View view) {
        positionText = findView(R.id.rocker_position_text);
        stickDot = findView(R.id.rocker_stick_dot);
        stickArea = findView(R.id.rocker_stick_area);
        bindClick(R.id.rocker_more_set);
        positionText.setText(format(0f, 0f));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rocker_more_set) {
            Bundle args = new Bundle();
            args.putString("type", type);
            LoginNavigator.openSubPageWithArgs(getContext(), PAGE_ROCKER_MORE_SET, args);
        }
    }

    /** 摇杆事件：左摇杆取 X/Y 轴，右摇杆取 Z/RZ 轴 */
    public void handleMotionEvent(MotionEvent event) {
        // Events that arrive before initView has run are ignored.
        if (positionText == null) {
            return;
        }
        boolean left = !"right".equals(type);
        float x = event.getAxisValue(left ? MotionEvent.AXIS_X : MotionEvent.AXIS_Z);
        float y = event.getAxisValue(left ? MotionEvent.AXIS_Y : MotionEvent.AXIS_RZ);
        positionText.setText(format(x, y));
        // The dot can move by half the free width. For example, with a 200 px area and a 40 px dot
        // the radius is 80, so x = 0.5 shifts the dot 40 px right and y = -1 shifts it 80 px up.
        float radius = (stickArea.getWidth() - stickDot.getWidth()) / 2f;
        stickDot.setTranslationX(x * radius);
        stickDot.setTranslationY(y * radius);
    }

    private String format(float x, float y) {
        return String.format(Locale.US, "X: %.2f  Y: %.2f", x, y);
    }
}
