package com.jm.gzb.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jm.gzb.data.LocalConfigs;

import java.util.Locale;

/** The language the user picked (stored in LocalConfigs) and texts in that language. */
public class LanguageUtils {

    /** The stored language, else the system one; only simplified/traditional Chinese or English. */
    public static Locale getSuitableLocale(Context context) {
        Locale locale = LocalConfigs.getLanguage(context);
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return Locale.TRADITIONAL_CHINESE;
            }
            return Locale.SIMPLIFIED_CHINESE;
        }
        return Locale.US;
    }

    /** Picks the text for the current language; an empty one falls back to the Chinese text. */
    public static String getMatchedLanguageText(Context context, String cn, String en, String tw) {
        Locale locale = getSuitableLocale(context);
        String text;
        if (Locale.US.equals(locale)) {
            text = en;
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            text = tw;
        } else {
            text = cn;
        }
        return TextUtils.isEmpty(text) ? (cn == null ? "" : cn) : text;
    }

    /** Stores and applies the language; true when it differs from the one before. */
    public static boolean switchLanguage(Context context, Locale locale) {
        Locale old = LocalConfigs.getLanguage(context);
        LocalConfigs.saveLanguage(context, locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return !old.equals(locale);
    }
}
