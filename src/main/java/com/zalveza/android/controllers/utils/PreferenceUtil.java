/*
 * Stores and reads the app's user settings and cached data in one private SharedPreferences file,
 * reached through one shared instance created on first use. Typed setters and getters wrap a few
 * generic helpers, such as setStringPrefs, setBoolPrefs, setIntPrefs and their readers, and these
 * fetch the file again through AppContext on every call. The user profile, homepage, language list
 * and download lists are turned into JSON with Gson and kept as strings. Most writes use apply()
 * and finish in the background, while removing a key, clearing the file and setting the
 * environment use commit() and block until the write is done. Passing null to most string setters
 * deletes the key, so the matching getter falls back to its default.
 */
package com.zalveza.android.controllers.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.ModelDownloadedAsstsIds;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PreferenceUtil {
    /**
     * Name of the SharedPreferences file that holds every key below; getSharedPref opens this name
     * each time.
     */
    public static final String USERPREFS_NAME = "shared.preferences.userprefs.name";

    private static String PREF_SELECTED_AUDIO = "icfprefs.key.default.asset.language";
    private static String PREF_SELECTED_SUBTITLE = "icfprefs.key.default.asset.subs";
    public static String PREF_CURRENT_LANGUAGE = "userprefs.key.current.language";
    private static String PREF_USER_SIGNIN_STATE = "ZALVEZA_PREF_USER_SIGNIN_STATE";
    private static String PREF_USER_SKIPPED_STATE = "ZALVEZA_PREF_USER_SKIPPED_STATE";
    private static String PREF_USER_ACCESS_TOKEN_STATE = "userprefs.key.user.token";
    private static String PREF_USER_SECURE_TOKEN_STATE = "userprefs.key.user.secure.token";
    private static String PREF_USER_EXPIRE_IN_STATE = "Iuserprefs.key.user.token.expiration";
    private static String PREF_USER_BONUS_STATE = "ZALVEZA_PREF_USER_BONUS_STATE";
    private static String PREF_USER_PROFILE = "icfprefs.key.user.profile";
    private static String PREF_LANGUAGES = "ZALVEZA_PREF_LANGUAGES";
    private static String PREF_SHOW_LOCATION_DIALOG = "show_loc";
    private static String PREF_ENVIRONMENT = "PREF_ZALVEZA_ENVIRONMENT";
    private static String PREF_HOME_PAGE_DATA = "PREF_HOME_PAGE_DATA";
    private static String PREF_LANGUAGE_SELECTED = "icfprefs.key.language_selected";
    private static String PREF_DOWNLOADABLE_PROFILE_SELECTED = "PREF_DOWNLOADABLE_PROFILE_SELECTED";
    private static String PREF_DOWNLOADED_ASSETS = "PREF_DOWNLOADED_ASSETS";

    private static String IS_DXB_AIRPORT_USER = "IS_DXB_AIRPORT_USER";
    private static String DXB_AIRPORT_USER_CREATION_TIME = "DXB_AIRPORT_USER_CREATION_TIME";

    private static String PREF_DOWNLOADED_CONTENTS = "PREF_DOWNLOADED_CONTENTS";
    private static String PREF_INTEGRITY = "prefs_integrity";
    private static String PREF_INTEGRITY_CHECK = "prefs_integrity_check";
    private static String RATE_APP_DIALOG_STATUS = "RATE_APP_DIALOG_STATUS";
    private static String CONTENT_SEEN_COUNT = "CONTENT_SEEN_COUNT";
    private static String APP_START_COUNT = "APP_START_COUNT";

    private static String APP_UPDATE = "APP_UPDATE";
    private static String APP_FORCEUPDATE = "APP_FORCEUPDATE";
    private static String APP_UPDATE_DISPLAYTIME = "APP_UPDATE_DISPLAYTIME";

    /**
     * The instance keeps no values of its own; everything lives in the preferences file, so a
     * second instance would read and write the same data.
     */
    public static PreferenceUtil INSTANCE = null;

    public static PreferenceUtil getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PreferenceUtil();
        return INSTANCE;
    }

    public void setAppStartCount(int appStartCount) {
        savePreferences(getSharedPrefEditor().putInt(APP_START_COUNT, appStartCount));
    }

    public int getAppStartCount() {
        return getSharedPref().getInt(APP_START_COUNT, 0);
    }

    public void setRateAppDialogStatus(boolean status) {
        savePreferences(getSharedPrefEditor().putBoolean(RATE_APP_DIALOG_STATUS, status));
    }

    public boolean getRateAppDialogStatus() {
        // Defaults to true, so the rate-app status reads as true until something stores false.
        return getSharedPref().getBoolean(RATE_APP_DIALOG_STATUS, true);
    }

    /**
     * Reads, adds one and writes back: a stored 3 becomes 4, and a count never set (0) becomes 1.
     * apply() updates the in-memory copy at once, so a read straight after sees the new count.
     */
    public void incrementContentSeenCount() {
        int contentSeenCount = getSharedPref().getInt(CONTENT_SEEN_COUNT, 0);
        ++contentSeenCount;
        setContentSeenCount(contentSeenCount);

    }

    public void setContentSeenCount(int contentSeenCount) {
        savePreferences(getSharedPrefEditor().putInt(CONTENT_SEEN_COUNT, contentSeenCount));
    }

    public void resetContentSeenCount() {
        setContentSeenCount(0);
    }

    public int getContentSeenCount() {
        return getSharedPref().getInt(CONTENT_SEEN_COUNT, 0);
    }

    public void setIntegrity(boolean integrity) {
        setBoolPrefs(PREF_INTEGRITY, integrity);
    }

    public void setIntegrityChecked(boolean isChecked) {
        setBoolPrefs(PREF_INTEGRITY_CHECK, isChecked);
    }

    public boolean getIntegrity() {
        // Defaults to true when never set, while getIntegrityChecked goes through getBooleanPref
        // and defaults to false.
        return getSharedPref().getBoolean(PREF_INTEGRITY, true);
    }

    public boolean getIntegrityChecked() {
        return getBooleanPref(PREF_INTEGRITY_CHECK);
    }

    public void setShowLocationDialogStatus(boolean state) {
        // Kept as the text "true" or "false" rather than as a boolean, so the getter has to parse
        // it.
        setStringPrefs(PREF_SHOW_LOCATION_DIALOG, String.valueOf(state));
    }

    public boolean getShowLocationDialogStatus() {
        String state = getStringPref(PREF_SHOW_LOCATION_DIALOG);
        // A value never stored reads as the empty default and counts as true. Otherwise
        // Boolean.valueOf gives true only for "true" in any case, and false for any other text.
        if (state == null || state.length() <= 0) {
            return true;
        } else {
            return Boolean.valueOf(state);
        }
    }

    public void setAccessToken(String accessToken) {
        // Both branches pass the value on; a null reaches setStringPrefs, which deletes the key
        // with commit().
        if (accessToken != null)
            setStringPrefs(PREF_USER_ACCESS_TOKEN_STATE, accessToken);
        else
            setStringPrefs(PREF_USER_ACCESS_TOKEN_STATE, null);
    }

    public void setEnvironment(String env) {
        // Written with commit(), so the environment is on disk before this returns. A null is
        // ignored and the previous environment stays.
        if (env != null)
            urgentSetStringPrefs(PREF_ENVIRONMENT, env);
    }

    public String getEnvironment() {
        // Falls back to the production constant when no environment was ever stored.
        return getStringPref(PREF_ENVIRONMENT, IcfConstants.ENVIRONMENT_PRODUCTION);
    }

    public String getAccessToken() {
        String pref = getStringPref(PREF_USER_ACCESS_TOKEN_STATE);
        // The empty default from getStringPref is turned into null, so callers need to test only
        // for null.
        if (pref != null && pref.length() > 0) {
            return pref;
        }
        return null;
    }

    public void setSecureToken(String secureToken) {
        if (secureToken != null)
            setStringPrefs(PREF_USER_SECURE_TOKEN_STATE, secureToken);
        else
            setStringPrefs(PREF_USER_SECURE_TOKEN_STATE, null);
    }

    public String getSecureToken() {
        String pref = getStringPref(PREF_USER_SECURE_TOKEN_STATE);
        if (pref != null && pref.length() > 0) {
            return pref;
        }
        return null;
    }

    public void setExpireIn(String exp) {
        if (exp != null)
            setStringPrefs(PREF_USER_EXPIRE_IN_STATE, exp);
        else
            setStringPrefs(PREF_USER_EXPIRE_IN_STATE, null);
    }

    public String getBonus() {
        String pref = getStringPref(PREF_USER_BONUS_STATE);
        // An empty stored value comes back as null, the same as a missing one.
        if (pref == null || pref.length() <= 0)
            return null;

        return pref;
    }

    public void setBonus(String points) {
        if (points != null)
            setStringPrefs(PREF_USER_BONUS_STATE, points);
        else
            setStringPrefs(PREF_USER_BONUS_STATE, null);
    }

    public void setLanguageSelected(boolean state) {
        setBoolPrefs(PREF_LANGUAGE_SELECTED, state);
    }

    public boolean getIsLanguageSelected() {
        return getBooleanPref(PREF_LANGUAGE_SELECTED);
    }

    public String getExpireIn() {
        String pref = getStringPref(PREF_USER_EXPIRE_IN_STATE);
        // Same rule as the other token getters: empty or missing gives null.
        if (pref == null || pref.length() <= 0)
            return null;

        return pref;
    }

    public void setSelectedAudioIso(String lang) {
        if (lang != null)
            setStringPrefs(PREF_SELECTED_AUDIO, lang);
        else
            setStringPrefs(PREF_SELECTED_AUDIO, null);
    }

    public String getSelectedAudioIso() {
        String iso = getStringPref(PREF_SELECTED_AUDIO);
        // With nothing stored, the "none" string resource is returned, so the result follows the
        // current resource locale.
        if (iso == null || iso.length() <= 0) {
            iso = AppContext.getInstance().getAppContext().getResources().getString(R.string.txt_none);
        }
        return iso;
    }

    public void setSelectedSubtitleIso(String lang) {
        if (lang != null)
            setStringPrefs(PREF_SELECTED_SUBTITLE, lang);
        else
            setStringPrefs(PREF_SELECTED_SUBTITLE, null);
    }

    // an empty or "none" value is returned as "none" in the current app language
    public String getSelectedSubtitleIso() {
        String iso = getStringPref(PREF_SELECTED_SUBTITLE);
        if (iso == null || iso.length() <= 0
            || iso.equalsIgnoreCase("None")
            || iso.equalsIgnoreCase("لا شيء")
            || iso.equalsIgnoreCase("Aucun")
        ) {

            // Maps the three-letter app language to its word for "none"; any other code, including
            // a null-safe miss, gets the English "None". For example a stored "Aucun" read while
            // the language is "ara" comes back in Arabic.
            if(getCurrentAppLanguage().equalsIgnoreCase("eng")){
                iso = "None";
            }else if(getCurrentAppLanguage().equalsIgnoreCase("ara")){
                iso = "لا شيء";
            }else if(getCurrentAppLanguage().equalsIgnoreCase("fra")){
                iso = "Aucun";
            }else{
                iso = "None";
            }
        }
        return iso;
    }

    public void setSelectedDownloadableProfile(String downloadMode) {
        if (downloadMode != null)
            setStringPrefs(PREF_DOWNLOADABLE_PROFILE_SELECTED, downloadMode);
        else
            setStringPrefs(PREF_DOWNLOADABLE_PROFILE_SELECTED, null);
    }


    public String getSelectedDownloadableProfile() {
        String downloadMode = getStringPref(PREF_DOWNLOADABLE_PROFILE_SELECTED);
        // Empty or missing gives null, so a caller can tell "no profile chosen" with one null
        // test.
        if (downloadMode == null || downloadMode.length() <= 0) {
            downloadMode = null;
        }
        return downloadMode;
    }

    /**
     * lang must not be null, because its length is read. The last character is dropped to build
     * the Locale, so "eng" becomes "en" and "fra" becomes "fr"; an empty code stays empty.
     */
    public void changeLocale(Context context, String lang) {
        String languageMainChanged = lang;
        // drop the last character of the stored language code
        if (languageMainChanged.length() > 0) {
            CharSequence languageMainChangedChar = languageMainChanged.subSequence(0, languageMainChanged.length() - 1);
            languageMainChanged = languageMainChangedChar.toString() ;
        }
        Locale myLocale = new Locale(languageMainChanged);
        Locale.setDefault(myLocale);
        // A fresh Configuration with only the locale set is applied to this context's resources,
        // and Locale.setDefault also changes the JVM default used by later formatting.
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }


    public void setCurrentAppLanguage(Context context, String lang) {
        // With a null lang nothing is stored, but the ApiHelper refresh and the locale change
        // still run below.
        if (lang != null) {

            // The language is saved as an int produced by ZalvezaUtils, not as the code itself.
            setIntPrefs(PREF_CURRENT_LANGUAGE, ZalvezaUtils.getCurrentLanguageToPref(lang));
        }
        //api helper updated with language locale
        ApiHelper.getInstance(context).refreshLanguage();
        // With no language given, the saved one is applied again.
        changeLocale(context, lang != null ? lang : getCurrentAppLanguage());
    }

    public String getCurrentAppLanguage() {
        // Reads 0 when no language was ever stored; ZalvezaUtils turns that int back into a
        // language code.
        int pref = getIntPref(PREF_CURRENT_LANGUAGE);
        return ZalvezaUtils.getCurrentLanguageFromPref(pref);
    }

    public boolean getUserSignInState() {
        // Sign-in is judged only by whether a profile is stored, not by the sign-in key, so
        // setUserProfile(null) is what signs the user out here.
        UserProfile userProfile = getUserProfile();
        return userProfile != null;
    }

    public boolean getIsSkippedToBrowse() {
        return getBooleanPref(PREF_USER_SKIPPED_STATE);
    }


    public void setIsSkippedToBrowse(boolean state) {
        setBoolPrefs(PREF_USER_SKIPPED_STATE, state);
    }


    public void setUserProfile(UserProfile userProfile) {
        if (userProfile != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the full type to Gson; the getter uses the
            // same token so the JSON round-trips.
            Type type = new TypeToken<UserProfile>() {
            }.getType();
            String json = gson.toJson(userProfile, type);
            setStringPrefs(PREF_USER_PROFILE, json);
        } else {
            setStringPrefs(PREF_USER_PROFILE, null);
        }
    }

    public UserProfile getUserProfile() {
        UserProfile userProfile = null;
        String json = getStringPref(PREF_USER_PROFILE);
        if (json == null || json.length() <= 0) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UserProfile>() {
            }.getType();
            // Gson throws a JsonSyntaxException if the stored text is not valid JSON for this
            // type.
            userProfile = gson.fromJson(json, type);
        }
        return userProfile;
    }

    /**
     * Replaces any entry with the same asset id, compared ignoring case, and appends the new one,
     * so a re-added asset moves to the end. A null asset deletes the whole stored list rather than
     * doing nothing.
     */
    public void addDownloadedContentList(ModelDownloadedAsstsIds asset) {
        if (asset != null) {
            //get previous list
            ArrayList<ModelDownloadedAsstsIds> listAssets = getDownloadedContentList();
            // getDownloadedContentList gives null when nothing is stored, so an empty list is
            // started here.
            if (listAssets == null) listAssets = new ArrayList<ModelDownloadedAsstsIds>();
            //remove the ones with the same id
            for (int i = 0; i < listAssets.size(); i++) {
                if (listAssets.get(i).getAssetId().equalsIgnoreCase(asset.getAssetId()))
                    listAssets.remove(i);
            }
            //add new
            listAssets.add(asset);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ModelDownloadedAsstsIds>>() {
            }.getType();
            String json = gson.toJson(listAssets, type);
            setStringPrefs(PREF_DOWNLOADED_CONTENTS, json);
        } else {
            setStringPrefs(PREF_DOWNLOADED_CONTENTS, null);
        }

    }

    /**
     * A null id deletes the whole stored list. When the last entry is removed the list is still
     * saved, as "[]", instead of deleting the key.
     */
    public void removeDownloadedContentList(String assetID) {
        if (assetID != null) {
            //get previous list
            ArrayList<ModelDownloadedAsstsIds> listAssets = getDownloadedContentList();
            if (listAssets == null) listAssets = new ArrayList<>();
            //remove the ones with the same id
            for (int i = 0; i < listAssets.size(); i++) {
                if (listAssets.get(i).getAssetId().equalsIgnoreCase(assetID))
                    listAssets.remove(i);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ModelDownloadedAsstsIds>>() {
            }.getType();
            String json = gson.toJson(listAssets, type);
            setStringPrefs(PREF_DOWNLOADED_CONTENTS, json);
        } else {
            setStringPrefs(PREF_DOWNLOADED_CONTENTS, null);
        }

    }

    /**
     * Returns null, not an empty list, when nothing is stored, so every caller must test for null
     * as the add and remove methods do.
     */
    public ArrayList<ModelDownloadedAsstsIds> getDownloadedContentList() {
        ArrayList<ModelDownloadedAsstsIds> listAssets = null;
        String json = getStringPref(PREF_DOWNLOADED_CONTENTS);
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ModelDownloadedAsstsIds>>() {
            }.getType();
            listAssets = gson.fromJson(json, type);
        }
        return listAssets;
    }

    /**
     * Kept under a different key from the content id list; each call replaces the whole stored
     * list, and null deletes it.
     */
    public void setDownloadedAsset(ArrayList<ModelDownloadedAsset> listDownloadedAssets) {
        if (listDownloadedAssets != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ModelDownloadedAsset>>() {
            }.getType();
            String json = gson.toJson(listDownloadedAssets, type);
            setStringPrefs(PREF_DOWNLOADED_ASSETS, json);
        } else {
            setStringPrefs(PREF_DOWNLOADED_ASSETS, null);
        }
    }

    //if no data, returns an empty list
    public ArrayList<ModelDownloadedAsset> getDownloadedAssets() {
        ArrayList<ModelDownloadedAsset> listDownloadedAssets = null;
        String json = getStringPref(PREF_DOWNLOADED_ASSETS);
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            ModelDownloadedAsset[] downloadedAssetsArray = gson.fromJson(json,ModelDownloadedAsset[].class);
            // convert the array to a list
            listDownloadedAssets = new ArrayList<>(Arrays.asList(downloadedAssetsArray));
        } else {
            listDownloadedAssets = new ArrayList<>();
        }
        return listDownloadedAssets;
    }


    public void setLanguages(ArrayList<ModelLanguage> languages) {
        // A null list is ignored and the previously stored languages stay.
        if (languages != null) {
            Gson gson = new Gson();
            String json = gson.toJson(languages, new TypeToken<ArrayList<ModelLanguage>>() {
            }.getType());
            setStringPrefs(PREF_LANGUAGES, json);
        }
    }

    public ArrayList<ModelLanguage> getLanguages() {
        ArrayList<ModelLanguage> languages = null;
        String json = getStringPref(PREF_LANGUAGES);
        // Nothing stored gives an empty, resizable list rather than null.
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            ModelLanguage[] languagesArray = gson.fromJson(json,ModelLanguage[].class);
            languages = new ArrayList<ModelLanguage>(Arrays.asList(languagesArray));
        } else {
            languages = new ArrayList<ModelLanguage>();
        }
        return languages;
    }

    public Homepage getHomePageData() {
        Homepage homepage = null;
        String json = getStringPref(PREF_HOME_PAGE_DATA);
        // Gives null when no homepage was cached, so callers must handle a missing cache.
        if (json != null && json.length() > 0) {
            Gson gson = new Gson();
            homepage = gson.fromJson(json, Homepage.class);
        }
        return homepage;
    }

    public void setHomePageData(Homepage data) {
        // A null homepage is ignored, so the older cached page stays in place.
        if (data != null) {
            Gson gson = new Gson();
            String json = gson.toJson(data, new TypeToken<Homepage>() {
            }.getType());
            setStringPrefs(PREF_HOME_PAGE_DATA, json);
        }
    }

    public void setSelectedSubtitleSize(int subtitleSize) {
        // Uses a literal key rather than a field; the getter must use the same text.
        setIntPrefs("subtitle_size", subtitleSize);
    }

    public void setSelectedQuality(String videoQuality) {
        // A null quality deletes the stored value through setStringPrefs.
        setStringPrefs("video_quality", videoQuality);
    }

    public String getVideoQuality() {
        // With nothing stored this returns the four-letter text "null", not a null reference.
        String quality = "null";
        String storedQuality = getStringPref("video_quality");
        if (storedQuality == null || storedQuality.length() <= 0) {

        } else {
            quality = storedQuality;
        }
        return quality;
    }

    public String getSelectedSubtitleSize() {
        String size = "1";
        // getIntPref defaults to 0, so a size never stored reads as "0"; a stored 2 reads as "2".
        int storedSize = getIntPref("subtitle_size");
        size = String.valueOf(storedSize);
        if (size == null || size.length() <= 0) {
            size = "1";
        }
        return size;
    }

    public void setStringPrefs(String key, String value) {
        // A value is saved with apply(), while a null deletes the key with commit(), which blocks
        // until the file is written.
        if (value != null)
            savePreferences(getSharedPrefEditor().putString(key, value));
        else {
            getSharedPrefEditor().remove(key).commit();
        }
    }

    public void setBoolPrefs(String key, boolean value) {
        savePreferences(getSharedPrefEditor().putBoolean(key, value));
    }

    /**
     * Blocks on commit() so the value is on disk when this returns; unlike setStringPrefs, a null
     * is ignored rather than deleting the key.
     */
    public void urgentSetStringPrefs(String key, String value) {
        if (value != null)
            urgentSavePreferences(getSharedPrefEditor().putString(key, value));
    }

    public String getStringPref(String key) {
        // The empty-string default is why the getters above check length as well as null.
        return getSharedPref().getString(key, "");
    }

    public int getIntPref(String key) {
        return getSharedPref().getInt(key, 0);
    }

    public void setIntPrefs(String key, int value) {
        savePreferences(getSharedPrefEditor().putInt(key, value));
    }

    public boolean getBooleanPref(String key) {
        return getSharedPref().getBoolean(key, false);
    }

    public void clearPref() {
        // Removes every key in this file at once, including tokens, profile, environment, language
        // and download lists, and waits for the write to finish.
        getSharedPrefEditor().clear().commit();
    }

    public String getStringPref(String key, String defaultVal) {
        return getSharedPref().getString(key, defaultVal);
    }

    /**
     * Every call looks the file up again through AppContext, so AppContext must hold a context
     * before the first read or write. The file is private to the app.
     */
    public SharedPreferences getSharedPref() {
        SharedPreferences sharedPref = AppContext.getInstance().getAppContext().getSharedPreferences(USERPREFS_NAME, Context.MODE_PRIVATE);
        // A null here is turned into an IllegalStateException naming the class, rather than
        // failing later at the first get or put.
        if (sharedPref == null) {
            throw new IllegalStateException(SharedPreferences.class.getName() + " should not be null");
        }
        return sharedPref;
    }


    /**
     * Each call opens a new Editor, so every setter's change is its own batch and is saved
     * separately.
     */
    private Editor getSharedPrefEditor() {
        Editor editor = getSharedPref().edit();
        if (editor == null) {
            throw new IllegalStateException(Editor.class.getName() + " should not be null");
        }
        return editor;
    }

    private void savePreferences(Editor editor) {
        if (editor != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so reads right after already see the change.
            editor.apply();
        }
    }

    private void urgentSavePreferences(Editor editor) {
        if (editor != null) {
            // commit() writes on the calling thread and returns only when done.
            editor.commit();
        }
    }

    public void setDxbAirportUserCreationTime(long creationTime) {
        // Stored as a long; the getter returns 0 when it was never set.
        savePreferences(getSharedPrefEditor().putLong(DXB_AIRPORT_USER_CREATION_TIME, creationTime));
    }

    public void setIsDxbAirportUserStatus(boolean status) {
        savePreferences(getSharedPrefEditor().putBoolean(IS_DXB_AIRPORT_USER, status));
    }

    public boolean getIsDxbAirportUserStatus() {
        // Defaults to false until a status is stored.
        return getSharedPref().getBoolean(IS_DXB_AIRPORT_USER, false);
    }

    public long getDxbAirportUserCreationTime() {
        return getSharedPref().getLong(DXB_AIRPORT_USER_CREATION_TIME, 0);
    }

    public void setAppUpdate(boolean state) {
        setBoolPrefs(APP_UPDATE, state);
    }

    public boolean getAppUpdate() {
        // Defaults to false, and so does the force-update flag below.
        return getSharedPref().getBoolean(APP_UPDATE, false);
    }

    public void setAppForceUpdate(boolean state) {
        setBoolPrefs(APP_FORCEUPDATE, state);
    }

    public boolean getAppForceUpdate() {
        return getSharedPref().getBoolean(APP_FORCEUPDATE, false);
    }

    public void setAppUpdateDisplayTime(String updtTime) {
        // A null time deletes the key through setStringPrefs.
        setStringPrefs(APP_UPDATE_DISPLAYTIME, updtTime);
    }

    public String getAppUpdateDisplayTime() {
        // Gives the empty string when nothing is stored, the same default as getStringPref.
        return getSharedPref().getString(APP_UPDATE_DISPLAYTIME,"");
    }
}
