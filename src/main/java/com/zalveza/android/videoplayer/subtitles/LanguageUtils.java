/*
 * Keeps a shared list of known Language entries in a lazily created singleton. initInstance must
 * run first: it creates the instance if needed and replaces its list. Until then getInstance logs
 * and returns null. Both lookup methods search that shared list for matching entries.
 */
package com.zalveza.android.videoplayer.subtitles;

import android.util.Log;

import com.zalveza.android.api.models.video.Language;

import java.util.ArrayList;

public class LanguageUtils {
    private static LanguageUtils sInstance;

    private ArrayList<Language> mLanguages;

    public static void initInstance(ArrayList<Language> languages) {
        if(sInstance == null)
            sInstance = new LanguageUtils();

        sInstance.setAvailableLanguages(languages);
    }

    public static LanguageUtils getInstance() {
        if(sInstance == null)
            Log.d("LanguageUtils", "Language instance is Null");

        return sInstance;
    }

    private LanguageUtils() {}

    /**
     * Each call builds a fresh list, so later changes to the caller's list do not reach it. Null
     * or empty input leaves the list empty.
     */
    private void setAvailableLanguages(ArrayList<Language> languages) {
        mLanguages = new ArrayList<Language>();
        if (languages != null && !languages.isEmpty()) {
            mLanguages.addAll(languages);
        }
    }

    public ArrayList<Language> getAvailableLanguages() {
        if (mLanguages == null)
            return new ArrayList<Language>(); // To prevent NullPointerExcpetion
        else
            return mLanguages;
    }

    public Language parseLanguage(String iso6393) {
        Language result = null;
        if (iso6393 != null && !iso6393.isEmpty()) {
            for (Language lang : mLanguages) {
                if (lang.iso6393.equals(iso6393)) {
                    // Returns a new object, so changes to the result leave the shared entry
                    // untouched; no match gives null.
                    result = new Language(lang.getName(), lang.iso6393);
                    break;
                }
            }
        }

        return result;
    }

    public void fillLanguagesWithNames(ArrayList<Language> languages) {
        if (languages != null) {
            ArrayList<Language> availableLangs = getAvailableLanguages();
            if (availableLangs != null) {
                for (Language l : languages) {
                    // Matches through indexOf, so entries with no counterpart keep their current
                    // name; the given list's objects are renamed in place.
                    int index = availableLangs.indexOf(l);
                    if (index != -1) {
                        Language origin = availableLangs.get(index);
                        l.setName(origin.getName());
                    }
                }
            }
        }
    }
}
