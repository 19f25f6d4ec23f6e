package com.dortabex.center.ui.inject;

import com.dortabex.center.bean.KeyMappingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops key data the mapping service cannot use: entries without a package name.
 */
public class DataFilter {

    private static DataFilter instance;

    public static synchronized DataFilter getInstance() {
        if (instance == null) {
            instance = new DataFilter();
        }
        return instance;
    }

    /** Makes sure the mapping store is read before the first filter. */
    public void load() {
        InjectConfigStore.getInstance().init();
    }

    public List<KeyMappingData> filter(List<KeyMappingData> list) {
        List<KeyMappingData> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (KeyMappingData data : list) {
            if (data != null && data.getPackName() != null && data.getPackName().length() > 0) {
                result.add(data);
            }
        }
        return result;
    }
}
