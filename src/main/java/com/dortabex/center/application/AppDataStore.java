/*
 * Builds fixed option lists from its lazily created instance, which holds no other state.
 */
package com.dortabex.center.application;

import com.dortabex.center.R;
import com.dortabex.center.bean.BaseItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定的选择列表，按列表类型取。类型 0 为摇杆响应曲线。
 */
public class AppDataStore {
    public static final int LIST_ROCKER = 0;

    private static AppDataStore instance;

    public static AppDataStore getInstance() {
        if (instance == null) {
            instance = new AppDataStore();
        }
        return instance;
    }

    private AppDataStore() {
    }

    /** 每次返回新列表，第一项为默认并选中 */
    public List<BaseItemBean> getItemList(int listType) {
        List<BaseItemBean> list = new ArrayList<>();
        // Any other list type gets an empty list, never null.
        if (listType == LIST_ROCKER) {
            // itemType runs 0 to 3 in list order, so each item's type equals its index.
            list.add(new BaseItemBean("默认", "线性响应", R.mipmap.icon_pc_set_lt, 0, true));
            list.add(new BaseItemBean("灵敏", "小幅推动即快速响应", R.mipmap.icon_rocker_quick, 1, false));
            list.add(new BaseItemBean("平滑", "小幅推动时更精细", R.mipmap.icon_rocker_smooth, 2, false));
            list.add(new BaseItemBean("即时", "推动即满幅输出", R.mipmap.icon_rocker_instant, 3, false));
        }
        return list;
    }
}
