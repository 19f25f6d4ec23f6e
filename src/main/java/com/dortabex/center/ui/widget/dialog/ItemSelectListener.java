/*
 * Shared by both popups; position is the tapped row's index.
 */
package com.dortabex.center.ui.widget.dialog;

import com.dortabex.center.bean.BaseItemBean;

/**
 * 选择列表里点中了一项。
 */
public interface ItemSelectListener {
    void onItemSelected(BaseItemBean bean, int position);
}
