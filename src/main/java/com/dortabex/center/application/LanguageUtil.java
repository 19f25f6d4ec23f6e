/*
 * Returns 1 only for the zh language code, with any region; a null or other locale gives 2.
 */
package com.dortabex.center.application;

import android.content.Context;

import java.util.Locale;

/**
 * 界面语言：1 中文，2 其他。
 */
public class LanguageUtil {

    public static int getLanguageType(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage()) ? 1 : 2;
    }
}
