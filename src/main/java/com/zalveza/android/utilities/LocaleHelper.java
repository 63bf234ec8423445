package com.zalveza.android.utilities;

import android.content.Context;
import android.content.res.Configuration;

import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.Locale;

/**
 * Wraps an activity's base context in the app language chosen by the user ("eng", "ara", "fra"
 * become the locales en, ar, fr), as PreferenceUtil.changeLocale does in place.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String lang = PreferenceUtil.getInstance().getCurrentAppLanguage();
        if (lang == null || lang.length() <= 1) {
            return context;
        }
        Locale locale = new Locale(lang.substring(0, lang.length() - 1));
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
