package com.dortabex.center.business.activate;

import android.text.TextUtils;

import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.ThemeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;

/**
 * 主题管理: theme type 0 is the bundled default; any other theme is the ThemeBean the user chose,
 * kept as JSON in preferences. Changes are announced with ThemeEvent.
 */
public class ThemeManager {

    private static final String KEY_THEME_ID = "key_theme_id";
    private static final String KEY_THEME_JSON = "key_theme_json";

    private static ThemeManager instance;

    private ThemeBean currentTheme;
    private int themeId;

    private ThemeManager() {
        themeId = PreferenceHelper.getInstance().getInt(KEY_THEME_ID, 0);
        String json = PreferenceHelper.getInstance().getString(KEY_THEME_JSON, "");
        if (themeId != 0 && !TextUtils.isEmpty(json)) {
            currentTheme = new Gson().fromJson(json, ThemeBean.class);
        } else {
            themeId = 0;
        }
    }

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * 0 for the default theme, 1 for a downloaded one
     */
    public int getThemeType() {
        return themeId == 0 || currentTheme == null ? 0 : 1;
    }

    public int getThemeId() {
        return themeId;
    }

    public ThemeBean getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Only 0 (back to the default) is meaningful without a ThemeBean.
     */
    public void setTheme(int id) {
        if (id == 0) {
            setTheme(null);
        }
    }

    public void setTheme(ThemeBean theme) {
        currentTheme = theme;
        themeId = theme == null ? 0 : theme.getId();
        PreferenceHelper.getInstance().putInt(KEY_THEME_ID, themeId);
        PreferenceHelper.getInstance().putString(KEY_THEME_JSON, theme == null ? "" : new Gson().toJson(theme));
        BusProvider.post(new ThemeEvent());
    }
}
