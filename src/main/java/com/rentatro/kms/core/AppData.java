/*
 * Holds the app's language, country and language tag, seeded from the device's first locale by
 * initData and replaced whenever setLanguageTag is called; all three start empty.
 */
package com.rentatro.kms.core;

import android.app.Activity;

import java.util.Locale;

/**
 * The app's language: the device locale at start, until setLanguageTag changes it.
 */
public class AppData {
    private String mLanguage = "";
    private String mCountry = "";
    private String mLanguageTag = "";

    public void initData(Activity activity) {
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        setLanguageTag(locale.getLanguage(), locale.getCountry(), locale.toLanguageTag());
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * The third argument is stored as the tag, e.g. "en", "US", "en-US".
     */
    public void setLanguageTag(String language, String country, String locale) {
        mLanguage = language;
        mCountry = country;
        mLanguageTag = locale;
    }

    public String getLanguageTag() {
        return mLanguageTag;
    }
}
