/*
 * Shows the base download row in the grid layout, and bindGame forwards its arguments unchanged to
 * setGameInfo.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortabex.center.R;
import com.dortabex.center.common.bean.GameInfoList;

/**
 * A cell of the rank grid: icon, name and download button.
 */
public class DownLoadItemView6 extends DownLoadItemView {

    public DownLoadItemView6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Read by the base constructor before this class's fields exist, so it stays a plain
        // constant.
        return R.layout.item_download_game_grid;
    }

    public void bindGame(GameInfoList gameInfo, String enterPath, boolean showBottomLine, boolean fromIndex) {
        setGameInfo(gameInfo, enterPath, showBottomLine, fromIndex);
    }
}
