package com.dortabex.center.ui.widget;

import com.dortabex.center.bean.KeyMappingData;

/**
 * A key-mode settings panel of the mapping editor: it shows a key's settings and hands them back.
 */
public interface KeyMappingView {
    void loadData(KeyMappingData.MultiFunctionKey data);

    void loadDataByCopy(KeyMappingData.CopyNormalKey copyNormalKey);

    KeyMappingData.MultiFunctionKey getData();

    KeyMappingData.CopyNormalKey getDataByCopy();

    void setViewVisible(boolean visible);

    void release();
}
