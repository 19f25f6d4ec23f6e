package com.dortabex.center.ui.share;

import com.dortabex.center.bean.KeyMappingData;

/**
 * Where recommended templates come from: the key data for a key.
 */
public interface TemplateSource {
    KeyMappingData getKeyMappingData(String key);
}
