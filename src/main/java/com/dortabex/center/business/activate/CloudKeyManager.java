package com.dortabex.center.business.activate;

import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * Which cloud template is applied on this phone, per template key (key prefix plus mode): the
 * template's md5 is kept in the preference store.
 */
public class CloudKeyManager {

    private static final String PREFIX = "applied_template_";

    private static CloudKeyManager instance;

    public static synchronized CloudKeyManager getInstance() {
        if (instance == null) {
            instance = new CloudKeyManager();
        }
        return instance;
    }

    public boolean isTemplateApplied(String key, String md5) {
        return md5 != null && md5.equals(PreferenceHelper.getInstance().getString(PREFIX + key, null));
    }
}
