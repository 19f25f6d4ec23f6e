package com.dortabex.center.ui.inject;

import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key mappings known on this phone: keyMappingDataMap holds the recommended key data by key
 * (a package or a template key prefix), and the stored templates are kept by name in the
 * preference store.
 */
public class InjectConfigStore {

    private static final String KEY_TEMPLATES = "inject_templates";

    public static Map<String, KeyMappingData> keyMappingDataMap = new HashMap<>();

    private static InjectConfigStore instance;

    private Map<String, KeyMappingData.JoystickTemplate> templates;

    public static synchronized InjectConfigStore getInstance() {
        if (instance == null) {
            instance = new InjectConfigStore();
        }
        return instance;
    }

    /** Reads the stored templates. */
    public synchronized void init() {
        templates = new LinkedHashMap<>();
        String json = PreferenceHelper.getInstance().getString(KEY_TEMPLATES, "");
        if (json != null && json.length() > 0) {
            Map<String, KeyMappingData.JoystickTemplate> saved = new Gson().fromJson(json,
                    new TypeToken<LinkedHashMap<String, KeyMappingData.JoystickTemplate>>() {
                    }.getType());
            if (saved != null) {
                templates.putAll(saved);
            }
        }
    }

    public synchronized boolean hasTemplate(String name) {
        if (templates == null) {
            init();
        }
        return name != null && templates.containsKey(name);
    }

    public synchronized void saveTemplate(KeyMappingData.JoystickTemplate template) {
        if (templates == null) {
            init();
        }
        templates.put(template.getTemplateName(), template);
        PreferenceHelper.getInstance().putString(KEY_TEMPLATES, new Gson().toJson(templates));
    }
}
