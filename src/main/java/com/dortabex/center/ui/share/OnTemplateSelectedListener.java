package com.dortabex.center.ui.share;

import com.dortabex.center.bean.KeyMappingData;

/**
 * Told which recommended template was picked, or that the key has none.
 */
public interface OnTemplateSelectedListener {
    void onTemplateSelected(KeyMappingData data, KeyMappingData.JoystickTemplate template);

    void onNoTemplate();
}
