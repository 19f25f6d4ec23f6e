/*
 * Adds a constructor for use from code, and a switch for the top divider, to the base download
 * row, which keeps its default layout.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.common.bean.GameInfoList;

/**
 * A game list row with a download button and a top divider the caller can switch off.
 */
public class DownLoadItemView5 extends DownLoadItemView {

    public DownLoadItemView5(Context context) {
        this(context, null);
    }

    public DownLoadItemView5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindGame(GameInfoList gameInfo, String enterPath, boolean showBottomLine, boolean fromIndex) {
        setGameInfo(gameInfo, enterPath, showBottomLine, fromIndex);
    }

    /**
     * Does nothing when the inflated layout holds no line_top view, while bindGame only forwards
     * to setGameInfo.
     */
    public void setLineView(boolean show) {
        View topLine = findViewById(R.id.line_top);
        if (topLine != null) {
            topLine.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
