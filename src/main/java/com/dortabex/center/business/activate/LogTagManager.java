/*
 * Holds the log tags in memory, each with a selected flag, and keeps the comma-joined texts of the
 * selected ones in the preference store. On first use the stored string is split back into tags,
 * all marked selected, so unselected tags last only for the current process. Adding selects a tag,
 * removing deselects it, and both rewrite the stored string.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.bean.LogTagEntity;
import com.dortabex.center.common.prefs.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Log tags of the hidden log panel on the search page; selected tags are the ones being logged.
 */
public class LogTagManager {

    private static final String KEY_TAGS = "log_tags";
    private static LogTagManager instance;
    /**
     * The live list; getTags hands it out directly, so callers see and can change the same
     * entries.
     */
    private final List<LogTagEntity> tags = new ArrayList<>();

    private LogTagManager() {
        String saved = PreferenceHelper.getInstance().getString(KEY_TAGS, "");
        if (saved != null && saved.length() > 0) {
            // The saved string ends with a comma ("a,b,"). split drops trailing empty strings, and
            // the length check skips inner empty ones such as those from ",,".
            for (String tag : saved.split(",")) {
                if (tag.length() > 0) {
                    tags.add(new LogTagEntity(tag, true));
                }
            }
        }
    }

    public static synchronized LogTagManager getInstance() {
        if (instance == null) {
            instance = new LogTagManager();
        }
        return instance;
    }

    public List<LogTagEntity> getTags() {
        return tags;
    }

    public void addTag(String tag) {
        if (tag == null || tag.trim().length() == 0) {
            return;
        }
        // Matching is exact and case-sensitive on the untrimmed text, so " a" and "a" are
        // different tags.
        LogTagEntity found = find(tag);
        if (found == null) {
            tags.add(new LogTagEntity(tag, true));
        } else {
            found.setSelected(true);
        }
        save();
    }

    public void removeTag(String tag) {
        LogTagEntity found = find(tag);
        if (found != null) {
            // The tag stays in the list but is deselected, so it leaves the saved string yet still
            // shows in the panel.
            found.setSelected(false);
        }
        save();
    }

    private LogTagEntity find(String tag) {
        for (LogTagEntity entity : tags) {
            if (entity.getText().equals(tag)) {
                return entity;
            }
        }
        return null;
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (LogTagEntity entity : tags) {
            if (entity.isSelected()) {
                // For example, tag a selected and tag b not saves "a,".
                sb.append(entity.getText()).append(',');
            }
        }
        PreferenceHelper.getInstance().putString(KEY_TAGS, sb.toString());
    }
}
