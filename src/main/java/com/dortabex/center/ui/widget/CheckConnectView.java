/*
 * Checklist row built entirely in code: an icon, a column of title, hint and description, and a
 * coloured action button on one line, with an optional tip and a tutorial link underneath. Button
 * clicks go to one ViewClickListener; the tutorial link looks up a course in
 * AppState.currentPhoneCourse by the type given to showCourse and opens its url in
 * WebViewActivity. The button label is remembered in buttonText so the busy state can replace it
 * and restore it later.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.PhoneCourseBean;
import com.dortabex.center.ui.activity.WebViewActivity;

import java.util.List;

/**
 * One row of the pre-launch checklist: icon, title, hint, description, tip, a course link and the
 * action button, whose label is the row's status. The setters return the row so calls can be chained.
 */
public class CheckConnectView extends LinearLayout {

    public interface ViewClickListener {
        void onViewClick();
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView hintView;
    private final TextView descriptionView;
    private final TextView tipView;
    private final TextView courseView;
    private final TextView button;
    private String buttonText = "";
    private int state;
    private int openState;
    private int courseType;
    private ViewClickListener listener;

    public CheckConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels; the icon is four times this, 32 dp square.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        row.addView(iconView, new LayoutParams(pad * 4, pad * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        hintView = new TextView(context);
        descriptionView = new TextView(context);
        texts.addView(titleView);
        texts.addView(hintView);
        texts.addView(descriptionView);
        // Zero width with weight 1 lets the text column take all width the icon and button leave.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new TextView(context);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#FF2E6BE6"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no listener set are ignored.
                if (listener != null) {
                    listener.onViewClick();
                }
            }
        });
        row.addView(button);
        addView(row);
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        addView(tipView);
        courseView = new TextView(context);
        courseView.setText("查看教程");
        courseView.setTextColor(Color.parseColor("#FF2E6BE6"));
        // Hidden until showCourse finds a tutorial for the row.
        courseView.setVisibility(GONE);
        courseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourse();
            }
        });
        addView(courseView);
    }

    public CheckConnectView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CheckConnectView setHint(String hint) {
        hintView.setText(hint);
        // An empty or null hint hides the line; setHintVisibility can override that afterwards.
        hintView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
        return this;
    }

    public CheckConnectView setHintVisibility(int visibility) {
        hintView.setVisibility(visibility);
        return this;
    }

    public CheckConnectView setDescriptionVisibility(int visibility) {
        descriptionView.setVisibility(visibility);
        return this;
    }

    public CheckConnectView setTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
        return this;
    }

    public CheckConnectView setButtonText(String text) {
        // Stored as well as shown, so setState can put it back after the busy label.
        buttonText = text;
        button.setText(text);
        return this;
    }

    public CheckConnectView setIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    /**
     * Shows the course link when AppState.currentPhoneCourse has a tutorial for the type (1
     * floating window, 2 USB debugging, 3 mapping); device is the selected activation device.
     */
    public CheckConnectView showCourse(int type, int device) {
        courseType = type;
        // Visibility is decided now; a course list set in AppState later is not seen until
        // showCourse runs again, though a click looks the tutorial up afresh.
        courseView.setVisibility(findCourse() != null ? VISIBLE : GONE);
        return this;
    }

    /** 1 while the step runs (button disabled), 0 when it is idle again. */
    public CheckConnectView setState(int state) {
        this.state = state;
        // Any state other than 1 shows the stored label and enables the button.
        button.setText(state == 1 ? "处理中" : buttonText);
        button.setEnabled(state != 1);
        return this;
    }

    public CheckConnectView setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
        // Unlike setState, this also dims the button to 40% so a disabled button looks disabled.
        button.setAlpha(enabled ? 1f : 0.4f);
        return this;
    }

    /** 1 when the condition is met (button shown in green), 0 when not. */
    public CheckConnectView setOpenState(int openState) {
        this.openState = openState;
        // Any value but 1 brings back the constructor's blue, so calling with 0 undoes an earlier
        // 1.
        button.setBackgroundColor(openState == 1 ? Color.parseColor("#FF1DB954") : Color.parseColor("#FF2E6BE6"));
        return this;
    }

    public int getOpenState() {
        return openState;
    }

    public CheckConnectView setStatusText(String text) {
        // Same effect as setButtonText: the status text becomes the label that setState restores.
        buttonText = text;
        button.setText(text);
        return this;
    }

    public void setOnViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    private PhoneCourseBean.Tutorial findCourse() {
        PhoneCourseBean course = AppState.currentPhoneCourse;
        // Types below 1 never match, and no course or tutorial list means no link.
        if (course == null || course.getTutorial() == null || courseType < 1) {
            return null;
        }
        List<PhoneCourseBean.Tutorial> tutorials = course.getTutorial();
        // Types are 1-based: type 2 with three tutorials gives index 1, while type 4 gives null.
        return courseType <= tutorials.size() ? tutorials.get(courseType - 1) : null;
    }

    private void openCourse() {
        PhoneCourseBean.Tutorial tutorial = findCourse();
        // Checked again at click time, so a tutorial with an empty url does nothing.
        if (tutorial == null || TextUtils.isEmpty(tutorial.getUrl())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", tutorial.getUrl());
        intent.putExtra("barTitle", tutorial.getTitle());
        getContext().startActivity(intent);
    }
}
