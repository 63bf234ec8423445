/*
 * The Application: onCreate publishes the instance, sets up the app context and chooses staging or
 * production API values from a preference. It then starts analytics, push notifications, the
 * downloader and connectivity tracking, and the first activity created initialises DisplayUtils.
 * Each instance owns three observers, reached through getInstance(). The static helpers cover
 * logging and messages, device info, navigation, filter facets, language and quality settings,
 * dates, the HMAC signature, the post-play pick and HLS quality parsing. The three facets are
 * static and shared through their setters; until set, the filter lookups return "".
 */
package com.zalveza.android.controllers.utils;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.downloader.PRDownloader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.onesignal.OneSignal;
import com.zalveza.android.BuildConfig;
import com.zalveza.android.R;
import com.zalveza.android.analytics.ZalvezaAnalytics;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.Facet;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.controllers.enumeration.ApplicationLanguages;
import com.zalveza.android.controllers.enumeration.DeviceType;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.observers.ChromeCastStateObserver;
import com.zalveza.android.controllers.observers.HomePageObserver;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.OneSignalNotificationHandler;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.ConnectionBuddyConfiguration;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Application: sets up the app-wide services at start and holds the observers. Also the
 * app's static helpers.
 */
public class ZalvezaUtils extends Application {
    /**
     * Log tag used by showLogs.
     */
    private static final String TAG = "Zalveza";
    /** Key of the partner-device account signature; the backend checks it with the same key. */
    private static final String HMAC_KEY = "YOUR_DEVICE_SECRET";
    /** Stored video qualities (sent as resolution_type), in the order of the quality setting. */
    private static final String[] QUALITIES = {"sd", "hd", "fhd"};
    /**
     * Parallel to QUALITIES: the same index gives the stored value and its label.
     */
    private static final String[] QUALITY_LABELS = {"SD", "HD", "Full HD"};
    /** Section keys in the order of R.array.sections after its first entry, "All". */
    private static final String[] SECTIONS = {"hollywood", "bollywood", "jazwood"};
    /**
     * Indexed by the subtitle size setting read as a number; see getCurrentDisplaySubtitleSize.
     */
    private static final String[] SUBTITLE_SIZES = {"Small", "Medium", "Large"};

    /**
     * Null until onCreate runs, so getInstance() must not be used before the Application is
     * created.
     */
    private static ZalvezaUtils sInstance;
    /**
     * Static so they outlive activities; each is null until its setter is called, and then
     * facetFor returns null for that category.
     */
    private static Facet movieFacet, tvSeriesFacet, kidsFacet;

    /**
     * One set of observers per Application, shared by every screen that reaches them through
     * getInstance().
     */
    private final ChromeCastStateObserver chromeCastStateObserver = new ChromeCastStateObserver();
    private final RecentWatchObserver recentWatchObserver = new RecentWatchObserver();
    private final HomePageObserver homePageObserver = new HomePageObserver();

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is set up before the services below; helpers such as appContext(), showToast
        // and isNetworkAccessible read it.
        sInstance = this;
        AppContext.getInstance().init(this);
        ApiHelper apiHelper = ApiHelper.getInstance(this);
        // Only a stored environment equal to the staging constant, ignoring case, selects staging;
        // any other value, including null, selects production.
        if (IcfConstants.ENVIRONMENT_STAGING.equalsIgnoreCase(PreferenceUtil.getInstance().getEnvironment()))
            apiHelper.initStagingValues();
        else
            apiHelper.initProductionValues();
        ZalvezaAnalytics.initInstance(this);
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignalNotificationHandler(this)).init();
        PRDownloader.initialize(this);
        ConnectionBuddy.getInstance().init(new ConnectionBuddyConfiguration.Builder(this).build());
        // The flag belongs to this one callback object, so DisplayUtils is initialised with the
        // first activity created in the process and never again.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private boolean displayInitialised;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!displayInitialised) {
                    displayInitialised = true;
                    DisplayUtils.getInstance().init(activity);
                }
            }

            // The remaining lifecycle events are no-ops.
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static ZalvezaUtils getInstance() {
        return sInstance;
    }

    public ChromeCastStateObserver getChromeCastStateObserver() {
        return chromeCastStateObserver;
    }

    public RecentWatchObserver getRecentWatchObserver() {
        return recentWatchObserver;
    }

    public HomePageObserver getHomePageObserver() {
        return homePageObserver;
    }

    /**
     * The success flag picks the event name and is also stored as a "true"/"false" attribute
     * beside the API name and HTTP code.
     */
    public void sendFabricFeedback(String api, String httpCode, boolean success) {
        Answers.getInstance().logCustom(new CustomEvent(success ? IcfConstants.FABRIC_EVENT_NETWORK_SUCCESS : IcfConstants.FABRIC_EVENT_NETWORK_FAIL)
                .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_API, api)
                .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_STATUS, String.valueOf(success))
                .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_RESPONSE_CODE, httpCode));
    }

    /**
     * Joins the non-empty parts with one space: ("Sam", null) gives "Sam" and (null, "") gives "".
     */
    public String getName(String first, String last) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{first, last}) {
            if (!stringEmpty(part)) {
                if (name.length() > 0) name.append(' ');
                name.append(part);
            }
        }
        return name.toString();
    }

    //-------------------------------------------------------------------------------------
    // Logs, strings, messages
    //-------------------------------------------------------------------------------------

    public static void showLogs(String message) {
        // Logs only in debug builds; String.valueOf turns a null message into "null" instead of
        // failing.
        if (BuildConfig.DEBUG_MODE)
            Log.d(TAG, String.valueOf(message));
    }

    /**
     * Only null and zero length count as empty; a string of spaces does not.
     */
    public static boolean stringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The application context stored by AppContext in onCreate.
     */
    private static Context appContext() {
        return AppContext.getInstance().getAppContext();
    }

    public static void showToast(String message) {
        // Uses the application context, so it can be called without an activity.
        Toast.makeText(appContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showSpannedToast(CharSequence message) {
        Toast.makeText(appContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBar(View view, CharSequence message) {
        // Long duration; the white action color only shows if a caller adds an action, since none
        // is set here.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
    }

    public static String getColoredSpanned(String text, String color) {
        // Wraps the text in an HTML font tag without escaping it; the result only colors text once
        // it is rendered as HTML.
        return "<font color='" + color + "'>" + text + "</font>";
    }

    //-------------------------------------------------------------------------------------
    // Device
    //-------------------------------------------------------------------------------------

    public static boolean isCurrentDeviceLollipop() {
        // True only for API 21 and 22.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isChromeCastFeatureAvailableInThisDevice(Context context) {
        // Any result other than SUCCESS, such as Play services missing, disabled or outdated,
        // counts as no Chromecast support.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkAccessible() {
        // False when there is no connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) appContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** ANDROID_ID, or else an id generated once and kept in the preferences. */
    public static String getDeviceUniqueId() {
        // ANDROID_ID is used when the platform returns one.
        String id = Settings.Secure.getString(appContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!stringEmpty(id)) return id;
        PreferenceUtil pref = PreferenceUtil.getInstance();
        id = pref.getStringPref("device_unique_id", null);
        // Otherwise a random UUID is stored once with a synchronous commit, so every later call
        // returns the same id until the app's data is cleared.
        if (stringEmpty(id)) {
            id = UUID.randomUUID().toString();
            pref.getSharedPref().edit().putString("device_unique_id", id).commit();
        }
        return id;
    }

    public static DeviceType deviceType(Activity activity) {
        // Television mode is checked first, so a TV is never classed as a tablet.
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
            return DeviceType.TV;
        return DisplayUtils.isTablet(activity) ? DeviceType.TABLET : DeviceType.PHONE;
    }

    public static String getDeviceName() {
        // Manufacturer and model separated by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getDeviceAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void forceRTLIfSupported(Activity activity) {
        // setLayoutDirection exists from API 17, and RTL is forced only when the app language is
        // "ara".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && "ara".equalsIgnoreCase(PreferenceUtil.getInstance().getCurrentAppLanguage()))
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public static void hideKeyboard(Activity activity) {
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //-------------------------------------------------------------------------------------
    // Navigation
    //-------------------------------------------------------------------------------------

    public static void showFragment(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
        // Same as the five-argument form without animation.
        showFragment(activity, fragment, containerId, addToBackStack, false);
    }

    /** Replaces the container's fragment; animate fades between the two. */
    public static void showFragment(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (animate) transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replace removes whatever fragment was in the container; with addToBackStack, Back
        // restores it.
        transaction.replace(containerId, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        // Allows a commit after onSaveInstanceState without an exception, though the change can be
        // lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every startAssetDetailsActivity overload builds its intent here, so the slug and the
     * IsStartPlayer flag use the same extras.
     */
    private static Intent assetDetailsIntent(Activity activity, String slug, boolean isStartPlayer) {
        return new Intent(activity, AssetDetailActivity.class)
                .putExtra(IcfConstants.EXTRA_ASSET, slug)
                .putExtra("IsStartPlayer", isStartPlayer);
    }

    public static void startAssetDetailsActivity(Activity activity, ZalvezaAsset asset, boolean isStartPlayer) {
        activity.startActivity(assetDetailsIntent(activity, asset.getSlug(), isStartPlayer));
    }

    public static void startAssetDetailsActivity(Activity activity, HomePageTabRowItem item, boolean isStartPlayer) {
        activity.startActivity(assetDetailsIntent(activity, item.getSlug(), isStartPlayer));
    }

    public static void startAssetDetailsActivity(Activity activity, BookmarkedAsset item, boolean isStartPlayer) {
        // The bookmark's asset_data must be non-null, since its slug is read directly.
        activity.startActivity(assetDetailsIntent(activity, item.getAsset_data().getSlug(), isStartPlayer));
    }

    public static void startAssetDetailsActivity(Activity activity, HomePageTabRowItem item, int season, int episode, boolean isStartPlayer) {
        // Adds the season and episode positions on top of the common extras.
        activity.startActivity(assetDetailsIntent(activity, item.getSlug(), isStartPlayer)
                .putExtra("SeasonPosition", season).putExtra("EpisodePosition", episode));
    }

    public static void openGooglePlayForFeedback(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            // Tries the store app URI first; if no app handles it, the web store URI is used, and
            // a failure there is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.marketplace_uri) + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.android_playstore_uri) + pkg)));
        }
    }

    /** The last path segment of a link, without its query or fragment. */
    public static String fetchSlug(String url) {
        // Null gives "", for example ".../movies/the-film?x=1" gives "the-film", and a link with
        // no path also gives "".
        if (url == null) return "";
        List<String> segments = Uri.parse(url).getPathSegments();
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    public static void defaultShare(Activity activity, ZalvezaAsset asset, String lang) {
        // The share_url resource is formatted with the language and the slug; the title serves as
        // subject, first text line and chooser title.
        String link = activity.getString(R.string.share_url, lang, asset.getSlug());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, asset.getTitle())
                .putExtra(Intent.EXTRA_TEXT, asset.getTitle() + "\n" + link);
        activity.startActivity(Intent.createChooser(send, asset.getTitle()));
    }

    //-------------------------------------------------------------------------------------
    // Images, filters, facets
    //-------------------------------------------------------------------------------------

    public static String formatImageDimension(float width, float height) {
        // The floats are truncated, not rounded: (320.9, 180.5) gives "?width=320&height=180".
        return "?width=" + (int) width + "&height=" + (int) height;
    }

    public static void initFilter(HashMap<String, Integer> map) {
        // Position 0 means "All" for each of the four filters.
        map.put(IcfConstants.MAP_SECTION, 0);
        map.put(IcfConstants.MAP_GENRE, 0);
        map.put(IcfConstants.MAP_AUDIO_LANG, 0);
        map.put(IcfConstants.MAP_SUBTITLE, 0);
    }

    public static Facet getMovieFacet() {
        return movieFacet;
    }

    public static void setMovieFacet(Facet facet) {
        movieFacet = facet;
    }

    public static Facet getTvSeriesFacet() {
        return tvSeriesFacet;
    }

    public static void setTvSeriesFacet(Facet facet) {
        tvSeriesFacet = facet;
    }

    public static Facet getKidsFacet() {
        return kidsFacet;
    }

    public static void setKidsFacet(Facet facet) {
        kidsFacet = facet;
    }

    private static Facet facetFor(String category) {
        // Category matching ignores case; any other category gives null, and the getters below
        // then return "".
        if ("movies".equalsIgnoreCase(category)) return movieFacet;
        if ("tvseries".equalsIgnoreCase(category)) return tvSeriesFacet;
        if ("kids".equalsIgnoreCase(category)) return kidsFacet;
        return null;
    }

    /** Filter position 0 is "All"; position i is entry i-1 of the facet list. */
    public static String getGenre(int pos, String category) {
        Facet facet = facetFor(category);
        // Position 2 with three categories gives categories.get(1); position 0, a missing facet or
        // position 4 gives "".
        return pos <= 0 || facet == null || pos > facet.getCategories().size() ? "" : facet.getCategories().get(pos - 1).getId();
    }

    public static String getAudioLanguage(int pos, String category) {
        Facet facet = facetFor(category);
        // Same position rule as getGenre, giving the ISO 639-3 code of the audio language.
        return pos <= 0 || facet == null || pos > facet.getAudio_languages().size() ? "" : facet.getAudio_languages().get(pos - 1).getIso_639_3();
    }

    public static String getSubtitleLanguage(int pos, String category) {
        Facet facet = facetFor(category);
        // Same position rule, over the subtitle languages.
        return pos <= 0 || facet == null || pos > facet.getSubtitles_languages().size() ? "" : facet.getSubtitles_languages().get(pos - 1).getIso_639_3();
    }

    public static String getSection(int pos, Context context) {
        // Position 1 gives "hollywood" and 3 "jazwood"; 0, negatives and 4 or more give "".
        return pos <= 0 || pos > SECTIONS.length ? "" : SECTIONS[pos - 1];
    }

    //-------------------------------------------------------------------------------------
    // Languages, settings
    //-------------------------------------------------------------------------------------

    public static String getLanguageName(String iso, ArrayList<ModelLanguage> languages) {
        // The first language whose code matches, ignoring case, and whose name is non-empty wins.
        if (iso != null && languages != null) {
            for (ModelLanguage language : languages) {
                if (iso.equalsIgnoreCase(language.getIso_639_3()) && !stringEmpty(language.getName()))
                    return language.getName();
            }
        }
        // Without a match the code itself is returned, which may be null.
        return iso;
    }

    public static String getLanguageCompleteNameFromISO(String iso) {
        if (iso == null) return "";
        String name = getLanguageName(iso, PreferenceUtil.getInstance().getLanguages());
        // A result equal to the code means no stored name was found; the Locale fallback gives a
        // display name in the device language, or the code when Locale knows none.
        if (!iso.equals(name)) return name;
        String display = new Locale(iso).getDisplayLanguage();
        return stringEmpty(display) ? iso : display;
    }

    public static String getLanguageISO(ApplicationLanguages language) {
        // Every language other than French and Arabic maps to "eng".
        switch (language) {
            case FRENCH:
                return "fra";
            case ARABIC:
                return "ara";
            default:
                return "eng";
        }
    }

    public static String getCurrentLanguageFromPref(int language) {
        // Delegates to ApiHelper, keeping the number-to-code mapping there.
        return ApiHelper.getCurrentLanguageFromPref(language);
    }

    /** "eng" gives 1, "ara" 2, "fra" 3; anything else 1. */
    public static int getCurrentLanguageToPref(String iso) {
        // Matching ignores case, and null or unknown codes give 1, the English setting.
        if ("ara".equalsIgnoreCase(iso)) return 2;
        if ("fra".equalsIgnoreCase(iso)) return 3;
        return 1;
    }

    /** The language's name in its own language, e.g. "Français". */
    public static String getCurrentDisplayLanguageToPref(String iso, Context context) {
        // Null or empty means "eng". The last letter is dropped to build the Locale, so "fra"
        // becomes "fr", named "français" in French and capitalised with French rules to
        // "Français".
        String code = stringEmpty(iso) ? "eng" : iso;
        Locale locale = new Locale(code.substring(0, code.length() - 1));
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** Index of the quality in the quality setting; unknown values give the default "fhd". */
    public static int getCurrentVideoQualityToPref(String quality) {
        // For example "HD" gives 1, while null or "4k" gives 2.
        for (int i = 0; i < QUALITIES.length; i++) {
            if (QUALITIES[i].equalsIgnoreCase(quality)) return i;
        }
        return QUALITIES.length - 1;
    }

    public static String getCurrentVideoQualityFromPref(int index) {
        // Indexes outside 0 to 2 give "fhd".
        return index >= 0 && index < QUALITIES.length ? QUALITIES[index] : QUALITIES[QUALITIES.length - 1];
    }

    public static String getCurrentDisplayVideoQualityToPref(String quality) {
        // For example "sd" gives "SD", and an unknown value gives "Full HD" through the fhd
        // default.
        return QUALITY_LABELS[getCurrentVideoQualityToPref(quality)];
    }

    public static String getCurrentDisplaySubtitleSize(String size) {
        try {
            // "1" gives "Medium"; a non-number or null throws NumberFormatException, and a
            // negative number or 3 and above throws ArrayIndexOutOfBoundsException. Both are
            // RuntimeExceptions, so they fall back to "Small".
            return SUBTITLE_SIZES[Integer.parseInt(size)];
        } catch (RuntimeException e) {
            return SUBTITLE_SIZES[0];
        }
    }

    //-------------------------------------------------------------------------------------
    // Dates, signatures
    //-------------------------------------------------------------------------------------

    /** Parses an ISO-8601 date (UTC, with or without a time) to epoch ms; 0 if it cannot. */
    public static long getSubscriptionDateInMillis(String date) {
        if (stringEmpty(date)) return 0;
        // The date-time pattern is tried first. DateFormat.parse(String) may stop before the end,
        // so "2030-01-01T00:00:00Z" parses and its trailing Z is ignored. "2030-01-01" fails at
        // the missing T and is then read by the date-only pattern.
        for (String format : new String[]{"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            // UTC keeps the result the same on every device time zone.
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return parser.parse(date).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** Epoch seconds to ms. */
    public static long getContentExpiryDateInMillis(long time) {
        // For example 1700000000 s gives 1700000000000 ms.
        return time * 1000;
    }

    /** HmacSHA256 of the text, as lowercase hex. */
    public static String hMacEncoding(String text) {
        try {
            // Each of the 32 MAC bytes becomes two hex digits, giving a 64-character string. Any
            // failure, including a null text, is rethrown unchecked as IllegalStateException.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    //-------------------------------------------------------------------------------------
    // Player helpers
    //-------------------------------------------------------------------------------------

    /** Calls back with the first recommendation that is another asset and has videos, or null. */
    public static void filterForPostPlay(final ZalvezaAsset asset, final ICallBack callBack, Activity activity) {
        // Asks for up to 10 recommendations matching the asset's id and type.
        ApiDataManager.getInstance().getRecommendationsList(asset.getId(), asset.getType(), 10, activity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                // Each item is cast to ZalvezaAsset. The asset itself and items without an id or
                // with no videos are skipped. The callback always gets SUCCESS, with null when
                // nothing qualifies or the data is not a list.
                ZalvezaAsset picked = null;
                if (data instanceof List) {
                    for (Object item : (List<?>) data) {
                        ZalvezaAsset candidate = (ZalvezaAsset) item;
                        if (candidate.getId() != null && !candidate.getId().equals(asset.getId())
                                && candidate.getVideos() != null && !candidate.getVideos().isEmpty()) {
                            picked = candidate;
                            break;
                        }
                    }
                }
                callBack.onCallBack(ZalvezaUtils.class, picked, ApiDataManager.SUCCESS);
            }
        });
    }

    /**
     * Reads the HLS master playlist and calls back on the main thread with "auto" (the manifest)
     * and "low"/"medium"/"high" by ascending bandwidth; null on failure.
     */
    public static void downloadVideoQualities(final String manifestUrl, final ICallBack callBack) {
        // Created on the calling thread but bound to the main looper, so the result is always
        // delivered on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> qualities = null;
                try {
                    // A blocking request, which is why it runs on its own thread; each call builds
                    // a new OkHttpClient.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(manifestUrl).build()).execute();
                    String body = response.body() != null ? response.body().string() : "";
                    response.close();
                    // Keyed by bandwidth so the variants sort ascending; two variants with the
                    // same bandwidth keep the later one.
                    TreeMap<Long, String> streams = new TreeMap<>();
                    // Matches a STREAM-INF tag with a BANDWIDTH attribute and captures the next
                    // non-comment line as that variant's URI.
                    Matcher m = Pattern.compile("#EXT-X-STREAM-INF:[^\\n]*?BANDWIDTH=(\\d+)[^\\n]*\\n\\s*([^#\\s][^\\n]*)").matcher(body);
                    while (m.find()) {
                        // Relative URIs are resolved against the manifest: ".../video/master.m3u8"
                        // with "720p.m3u8" gives ".../video/720p.m3u8".
                        streams.put(Long.parseLong(m.group(1)), URI.create(manifestUrl).resolve(m.group(2).trim()).toString());
                    }
                    // The map is only created after the download succeeded, so a failure leaves
                    // the result null.
                    qualities = new HashMap<>();
                    qualities.put("auto", manifestUrl);
                    // A playlist with no variants still yields a map holding only "auto".
                    if (!streams.isEmpty()) {
                        qualities.put("low", streams.firstEntry().getValue());
                        qualities.put("high", streams.lastEntry().getValue());
                        List<String> urls = new ArrayList<>(streams.values());
                        // The middle index is size/2: three variants give the second one, two
                        // variants give the same URL as "high", and one variant fills all three
                        // keys with the same URL.
                        qualities.put("medium", urls.get(urls.size() / 2));
                    }
                } catch (IOException | RuntimeException e) {
                    // IOException covers network failures and RuntimeException covers a bad URI or
                    // number; both leave the result null.
                    showLogs("downloadVideoQualities: " + e);
                }
                final Map<String, String> result = qualities;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The action is SUCCESS even when the result is null, so callers must
                        // check the map itself.
                        callBack.onCallBack(ZalvezaUtils.class, result, ApiDataManager.SUCCESS);
                    }
                });
            }
        }).start();
    }
}
