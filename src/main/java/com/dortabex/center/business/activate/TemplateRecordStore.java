package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Remembers which recommended templates were downloaded and their modify time, so a template is
 * downloaded again only when the backend has a newer one.
 */
public class TemplateRecordStore {

    private static final String PREFIX = "template_record_";

    private static TemplateRecordStore instance;

    public static synchronized TemplateRecordStore getInstance() {
        if (instance == null) {
            instance = new TemplateRecordStore();
        }
        return instance;
    }

    /** True when the template was never recorded or was recorded with another modify time. */
    public boolean isTemplateUpdated(String name, long modifyTime) {
        String saved = PreferenceHelper.getInstance().getString(PREFIX + name, null);
        return saved == null || Long.parseLong(saved) != modifyTime;
    }

    public void recordTemplate(String name, long modifyTime) {
        PreferenceHelper.getInstance().putString(PREFIX + name, String.valueOf(modifyTime));
    }
}
