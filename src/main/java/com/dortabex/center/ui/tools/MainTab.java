/*
 * Fixed list of the main screen's bottom tabs, each pairing a title string, the shared indicator
 * layout and the fragment class shown for it.
 */
package com.dortabex.center.ui.tools;

import com.dortabex.center.R;
import com.dortabex.center.ui.fragment.CommunityMainFragment;
import com.dortabex.center.ui.fragment.DeviceFragment;
import com.dortabex.center.ui.fragment.KeyPositionSquareFragment;
import com.dortabex.center.ui.fragment.PersonalCenterFragment;

/**
 * 主页的 tab, in BottomTabView's order: 0 device (home), 1 key, 2 me, 3 community.
 */
public enum MainTab {
    /**
     * values() and ordinal() follow declaration order, so moving a constant moves its position in
     * them.
     */
    DEVICE(R.string.main_tab_device, R.layout.main_tab_indicator, DeviceFragment.class),
    KEY(R.string.main_tab_key, R.layout.main_tab_indicator, KeyPositionSquareFragment.class),
    ME(R.string.main_tab_me, R.layout.main_tab_indicator, PersonalCenterFragment.class),
    COMMUNITY(R.string.main_tab_community, R.layout.main_tab_indicator, CommunityMainFragment.class);

    /**
     * String resource id of the tab title, not the text itself.
     */
    private final int resName;
    private final int layoutId;
    private final Class<?> clz;

    MainTab(int resName, int layoutId, Class<?> clz) {
        this.resName = resName;
        this.layoutId = layoutId;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public Class<?> getClz() {
        return clz;
    }
}
