/*
 * Runs the base download row logic on the detail download layout, and bindGame passes its
 * arguments straight to setGameInfo.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortabex.center.R;
import com.dortabex.center.common.bean.GameInfoList;

/**
 * The download bar at the bottom of a game or topic page.
 */
public class GameDetailDownLoadView extends DownLoadItemView {

    public GameDetailDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The base class skips descView and lineView when this layout lacks their ids.
        return R.layout.view_game_detail_download;
    }

    public void bindGame(GameInfoList gameInfo, String enterPath, boolean showBottomLine, boolean fromIndex) {
        setGameInfo(gameInfo, enterPath, showBottomLine, fromIndex);
    }
}
