/*
 * Holds the keys and values shared across the app. These cover OneSignal tag names, push payload
 * keys, Intent extra names, filter map keys, section indexes, saved-state keys, analytics event
 * names and environment names. Only the OneSignal and push keys are final. The rest are plain
 * static fields, so any code could reassign them at runtime.
 */
package com.zalveza.android.utilities;

public class IcfConstants {

    public static final String ONE_SIGNAL_APP_VER_PARAM = "AppVersion";
    public static final String ONE_SIGNAL_LANG_PARAM = "Language";
    public static final String ONE_SIGNAL_COUNTRY_PARAM = "Country";
    public static final String ONE_SIGNAL_USER_TYPE_PARAM = "UserType";
    public static final String ONE_SIGNAL_MENA_PARAM = "MENA";

    /**
     * OneSignalNotificationHandler reads these keys from a notification's additional data. A
     * non-empty Details value takes priority, then URL, then Store.
     */
    public static final String PUSH_KEYWORD_STORE = "Store";
    public static final String PUSH_KEYWORD_DETAIL = "Details";
    public static final String PUSH_KEYWORD_URL = "URL";
    public static final String PUSH_KEYWORD_TYPE = "Type";

    //Intents Strings
    public static String EXTRA_ASSET = "asset";
    public static String EXTRA_ASSET_TYPE = "asset_type";
    public static String EXTRA_SEASON_POSITION = "season_posn";
    public static String EXTRA_EPISODE_POSITION = "episode_posn";
    public static String EXTRA_EPISODE_ID = "episode_id";
    public static String EXTRA_SEASON_ID = "season_id";
    public static String EXTRA_DOWNLOADABLE_URL = "downloadable_url";
    public static String EXTRA_ASSET_ID = "asset_id";
    public static String EXTRA_MAP = "filters_map";
    public static String EXTRA_HOMEPAGE = "homepage";
    public static String EXTRA_USER_LIST = "user_list";
    public static String EXTRA_USER_EMAIL = "email";
    public static String EXTRA_AUTH_TYPE = "authType";
    public static String EXTRA_ANON_USER = "anon_user";
    public static String EXTRA_REDIRECT = "should_redirect";
    /**
     * EXTRA_SIGN_IN and EXTRA_SIGN_UP are the values stored under EXTRA_AUTH_TYPE when
     * StartActivitiesUtils opens the auth screen.
     */
    public static String EXTRA_SIGN_IN = "SignIn";
    public static String EXTRA_SIGN_UP = "SignUp";
    public static String EXTRA_ACTIVITY_RESTART = "activity_restart";
    public static String EXTRA_SCREEN_TYPE = "ScreenType";

    public static String RECENTLY_WATCHED = "recently_watched";
    public static String PREFERRED_EXTENSION = "webp";
    public static int FILTER_SCREEN = 59;
    /**
     * StartActivitiesUtils uses this as the request code when it starts the auth screen for a
     * result.
     */
    public static int AUTHENTICATION_SCREEN = 12;

    // Map filters
    public static String MAP_SUBTITLE = "subtitle";
    public static String MAP_AUDIO_LANG = "audio";
    public static String MAP_GENRE = "genre";
    public static String MAP_SECTION = "section";
    /**
     * This field is non-final, so a change made by any code is seen by every reader.
     */
    public static int pageSize = 30;


    // App sections
    public static int HOME_INDEX = 0;
    public static int MOVIE_INDEX = 1;
    public static int SERIES_INDEX = 2;
    public static int KIDS_INDEX = 3;
    /**
     * It starts equal to HOME_INDEX (0). As a mutable static, it is shared by every reader in the
     * process.
     */
    public static int SELECTED_FRAGMENT = HOME_INDEX;

    public static int ENVIRONMENT_CHANGE_CLICKS = 7;


    // Saved Instance state keys
    public static String KEY_SELECTED_FRAGMENT = "selected_fragment";
    public static String KEY_MOVIE_ASSETS = "movie";
    public static String KEY_SERIES_ASSETS = "series";
    public static String ASSET_TYPE_KIDS = "kids";
    public static String KEY_KIDS_FILTER = "kids_filter";
    public static String KEY_SERIES_FILTER = "series_filter";
    public static String KEY_MOVIE_FILTER = "movie_filter";
    public static String KEY_SEARCH_ASSETS = "search_results";
    public static String KEY_SUGGESTED_ASSETS = "suggestion_results";
    public static String KEY_SEARCH_TEXT = "search_query";
    /**
     * These orientation strings are passed to ImageViewUtils.loadImages, and AssetsAdapter uses
     * the portrait one for posters.
     */
    public static String IMAGE_ORIENTATION_PORTRAIT = "portrait";
    public static String IMAGE_ORIENTATION_LANDSCAPE = "landscape";

    // Fabric constants for play event
    public static String FABRIC_EVENT_PLAY = "Play";
    public static String FABRIC_ATTRIBUTE_TITLE = "title";
    public static String FABRIC_ATTRIBUTE_SLUG = "slug";
    public static String FABRIC_ATTRIBUTE_CATEGORY = "category";
    // Fabric constants for NetworkSuccess event
    public static String FABRIC_EVENT_NETWORK_SUCCESS = "NetworkSuccess";
    public static String FABRIC_ATTRIBUTE_API = "api";
    public static String FABRIC_ATTRIBUTE_STATUS = "status";
    public static String FABRIC_ATTRIBUTE_RESPONSE_CODE = "status_code";
    public static String FABRIC_EVENT_NETWORK_FAIL = "NetworkFail";

    // Environments and their domains
    public static String ENVIRONMENT_STAGING = "staging";
    public static String ENVIRONMENT_PRODUCTION = "production";
    /**
     * These match the literals "io" and "com" that StartActivitiesUtils uses as the server part of
     * account URLs.
     */
    public static String STAGING_DOMAIN = "io";
    public static String PRODUCTION_DOMAIN = "com";

}
