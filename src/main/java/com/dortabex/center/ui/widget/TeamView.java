package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One team (combination) key tag of the key library: its name and the key codes it combines.
 */
public class TeamView extends LinearLayout {

    private final TextView nameText;
    private int[] keyCodes = new int[0];

    public TeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        addView(nameText);
    }
}
