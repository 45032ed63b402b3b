/*
 * Holds language codes and two locale helpers: one tells whether French is the user's chosen
 * language, the other switches app resources to a given language.
 */
package com.galvimex.andwec.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Locale.JAPAN and Locale.CHINA contribute only their language part, so the country is
     * dropped.
     */
    public static final String FRENCH_CODE = Locale.FRENCH.getLanguage();
    public static final String ENGLISH_CODE = Locale.ENGLISH.getLanguage();
    public static final String ITALIAN_CODE = Locale.ITALIAN.getLanguage();
    public static final String JAPAN_CODE = Locale.JAPAN.getLanguage();
    public static final String GERMAN_CODE = Locale.GERMAN.getLanguage();
    public static final String SPANISH_CODE = "es";
    public static final String PORTUGUESE_CODE = "pt";
    public static final String ARABIAN_CODE = "ar";
    public static final String CHINA_CODE = Locale.CHINA.getLanguage();

    /**
     * With a context, the language saved by PrefsHelper is compared case-insensitively; without
     * one, the device default locale is used.
     */
    public static boolean isFrenchDefaultLanguage(Context context) {
        if (context != null) {
            return Locale.FRENCH.getLanguage().equalsIgnoreCase(PrefsHelper.getUserLang(context));
        } else {
            return Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.FRENCH.getLanguage());
        }
    }

    public static void setLocale(String languageToLoad, Context context) {
        // A null language leaves the configuration unchanged.
        if (languageToLoad != null) {
            Locale locale = new Locale(languageToLoad);
            Resources resources = context.getResources();
            final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // The locale is set on the resources' own configuration and applied with
            // updateConfiguration, so later lookups through these resources use the new language.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }
}
