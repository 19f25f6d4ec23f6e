/*
 * Keeps per-package lists of local template copies as one JSON map in the preference store, and
 * tells the mapping service about each removal or rename through DebugInjector commands. Every
 * change reads the whole map, edits one package's list in place and writes the whole map back, so
 * the stored JSON is the only state shared between calls. Removal runs later, on whatever
 * ZApplication.postDelayed schedules it on, while renaming runs at once on the caller's thread.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.inject.DebugInjector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local copies of the user's cloud templates, by game package, kept in the preference store;
 * changes are passed on to the mapping service.
 */
public class KeyTemplateManager {

    /**
     * Preference key under which the whole package-to-list map is stored as a single JSON string.
     */
    private static final String KEY_LOCAL = "local_key_templates";

    /** One local template copy. */
    public static class LocalTemplate {
        private String templateId;
        private String templateMd5;
        private String templateName;
        private long modifyTime;
    }

    /** Removes the copy with the md5 after the delay (ms), then tells the mapping service. */
    public void removeLocalTemplate(final String packName, final String md5, long delay) {
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The map is read inside the task, not when the task is scheduled, so changes made
                // during the delay are kept.
                Map<String, List<LocalTemplate>> all = read();
                List<LocalTemplate> list = all.get(packName);
                if (list == null) {
                    return;
                }
                // Iterator.remove drops every entry with a matching md5 in one pass, where calling
                // list.remove inside a for-each would throw ConcurrentModificationException.
                for (Iterator<LocalTemplate> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().templateMd5.equals(md5)) {
                        it.remove();
                    }
                }
                // A package with a list is written and announced even when no md5 matched; only a
                // package with no list returns early.
                write(all);
                // Command fields are joined by '#', as in "removeTemplate#<pack>#<md5>".
                DebugInjector.getInstance().sendCommand("removeTemplate#" + packName + "#" + md5);
            }
        }, delay);
    }

    /**
     * Updates every copy in the package whose md5 equals oldMd5 with the new name, md5, modify
     * time and id. A package with no list is left alone and nothing is sent.
     */
    public void renameLocalTemplate(String packName, String oldMd5, String newName, String newMd5,
                                    long modifyTime, String templateId) {
        Map<String, List<LocalTemplate>> all = read();
        List<LocalTemplate> list = all.get(packName);
        if (list == null) {
            return;
        }
        for (LocalTemplate template : list) {
            if (template.templateMd5.equals(oldMd5)) {
                template.templateName = newName;
                template.templateMd5 = newMd5;
                template.modifyTime = modifyTime;
                template.templateId = templateId;
            }
        }
        write(all);
        DebugInjector.getInstance().sendCommand("renameTemplate#" + packName + "#" + oldMd5 + "#" + newMd5);
    }

    /**
     * Returns a mutable LinkedHashMap. An absent or empty string, or JSON that parses to null,
     * gives a new empty map, so callers never get null.
     */
    private Map<String, List<LocalTemplate>> read() {
        String json = PreferenceHelper.getInstance().getString(KEY_LOCAL, "");
        Map<String, List<LocalTemplate>> map = null;
        if (json != null && json.length() > 0) {
            map = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, List<LocalTemplate>>>() {
            }.getType());
        }
        return map == null ? new LinkedHashMap<String, List<LocalTemplate>>() : map;
    }

    private void write(Map<String, List<LocalTemplate>> all) {
        PreferenceHelper.getInstance().putString(KEY_LOCAL, new Gson().toJson(all));
    }
}
