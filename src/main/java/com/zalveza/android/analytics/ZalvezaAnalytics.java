/*
 * Sends usage analytics through one Google Analytics tracker held by a lazily created singleton.
 * initInstance must run with a Context before getInstance returns a usable object. Until then
 * getInstance returns null. Event methods go through the createEvent overloads, which turn
 * category, action and label objects into strings and build an event hit map. Screen methods first
 * set the tracker's screen name, then send a screen-view hit carrying subscription and language
 * custom dimensions. Those dimension values are read from PreferenceUtil at send time, so each hit
 * reflects the profile and language stored at that moment.
 */
package com.zalveza.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalveza.android.R;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Map;

public class ZalvezaAnalytics {
    /**
     * Custom dimension slot 7 carries the subscription label and slot 8 carries the app language
     * on every screen-view hit. Slot 1 is set directly with a literal index by some screen
     * methods.
     */
    public static final int SUBSCRIPTION_TYPE = 7;
    public static final int APP_LANGUAGE = 8;

    /**
     * Set only by the first initInstance call and never cleared, so one tracker serves the whole
     * process.
     */
    private static ZalvezaAnalytics sInstance;
    private Tracker mTracker;

    private ZalvezaAnalytics(Context context) {
        // The tracker's settings come from the global_tracker XML resource. Each construction
        // would create a separate tracker, which is why only initInstance calls this constructor.
        mTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
    }

    static public void initInstance(Context context) {
        // Later calls find the instance already set and ignore their Context.
        if (sInstance == null) {
            sInstance = new ZalvezaAnalytics(context);
        }
    }

    /**
     * Returns null until initInstance has run, so calling any event method on the result before
     * then throws NullPointerException.
     */
    static public ZalvezaAnalytics getInstance() {
        return sInstance;
    }


    /**
     * Passes a null label, which makes the four-argument overload skip setLabel.
     */
    private Map<String, String> createEvent(Object category, Object action) {
        return createEvent(category, action, null);
    }

    private Map<String, String> createEvent(Object category, Object action, Object label) {
        // Passes -1 as the value; the builder only receives positive values, so no value is
        // attached.
        return createEvent(category, action, label, -1);
    }

    private Map<String, String> createEvent(Object category, Object action, Object label, long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Enum constants from Event are sent as their toString text. A null category or action
        // throws NullPointerException here.
        builder.setCategory(category instanceof String ? (String) category : category.toString());
        builder.setAction(action instanceof String ? (String) action : action.toString());
        if (label != null)
            builder.setLabel(label instanceof String ? (String) label : label.toString());
        // Zero and negative values are dropped. For example, onPlaybackStart with 999 ms gives
        // toSeconds 0, so no value is sent. onNavToHomePageEvent with position 0 likewise sends no
        // value.
        if (value > 0)
            builder.setValue(value);

        return builder.build();
    }


    //-------------------------------------------------------------------------------------
    // Event
    //-------------------------------------------------------------------------------------

    public void onAppFirstStart() {
        // Sends a separate FIRST_START action in the same "App" category as START. Deciding
        // whether this is the first start is left to the caller.
        mTracker.send(createEvent("App", Event.AppGeneralEvent.FIRST_START));
    }

    public void onAppStart() {
        mTracker.send(createEvent("App", Event.AppGeneralEvent.START));
    }

    public void onAppClose() {
        mTracker.send(createEvent("App", Event.AppGeneralEvent.CLOSE));
    }

    public void onResume() {
        mTracker.send(createEvent("App", Event.AppGeneralEvent.RESUME));
    }

    public void onLanguageSet(String languageIso6393) {
        mTracker.send(createEvent("App", Event.AppGeneralEvent.LANGUAGE_SET, languageIso6393));
    }

    public void onSubtitleSizeSet(String subtitleSize) {
        mTracker.send(createEvent("App", Event.AppGeneralEvent.SUBTITLE_SIZE, subtitleSize));
    }

    public void onPostPlaySelect(String fromAssetName, String toAssetName) {
        // Both asset names are built into the hit, so each pair of assets produces its own action
        // and label strings. For example, "A" to "B" gives action "From: A" and label "To: B".
        mTracker.send(createEvent("Postplay Recommendation", "From: " + fromAssetName, "To: " + toAssetName));
    }

    public void sendChromecastEvent(String cast_state_value) {
        // The enum CHROMECAST is the category and the action is always "Enabled"; the cast state
        // only varies the label.
        mTracker.send(createEvent(Event.AppGeneralEvent.CHROMECAST, "Enabled", cast_state_value));
    }

    public void sendDialogEvent(String action, String value) {
        mTracker.send(createEvent(Event.AppGeneralEvent.POPUP, action, value));
    }

    //-------------------------------------------------------------------------------------
    // UiNavigationEvent | Screen Visits
    //-------------------------------------------------------------------------------------

    public void onNavToSettings() {
        // The tracker keeps the screen name, so later event hits from any method also carry it
        // until another screen method replaces it.
        mTracker.setScreenName(Event.UiNavigationScreen.SETTINGS.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToSplash() {
        mTracker.setScreenName(Event.UiNavigationScreen.SPLASH.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());

    }

    public void onNavToFeature(int position) {
        // position is zero-based and shown one-based. For example, position 0 gives the FEATURE
        // text followed by " 1".
        mTracker.setScreenName(Event.UiNavigationScreen.FEATURE.toString() + " " + String.valueOf(position + 1));
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToSection(String sectionName) {
        // The caller's section name is used directly as the screen name, unlike the other screen
        // methods, which use fixed Event values.
        mTracker.setScreenName(sectionName);
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToFeedback(){
        mTracker.setScreenName(Event.UiNavigationScreen.FEEDBACK.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());

    }

    public void onNavToProfile() {
        // Profile, manage subscription and my flix all share the SECTION screen name. Only custom
        // dimension 1 tells them apart in the hits.
        mTracker.setScreenName(Event.UiNavigationScreen.SECTION.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, "profile")
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToManageSubscription() {
        mTracker.setScreenName(Event.UiNavigationScreen.SECTION.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, "managesubscription")
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToMyFlix() {
        mTracker.setScreenName(Event.UiNavigationScreen.SECTION.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, "myflix")
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onPostPlayDialogShown() {
        mTracker.setScreenName(Event.UiNavigationScreen.POST_PLAY_DIALOG.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToSearch(String sectionName) {
        // The screen name stays fixed at SEARCH, and the section passed in travels as custom
        // dimension 1.
        mTracker.setScreenName(Event.UiNavigationScreen.SEARCH.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, sectionName)
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    //----------------------------------------------------------------------------------------------
    // Navigation To Movies and details
    //----------------------------------------------------------------------------------------------
    public void onNavToMovies(String sectionName) {
        // Movies and TV shows follow the search pattern: a fixed screen name with the section name
        // in dimension 1.
        mTracker.setScreenName(Event.UiNavigationScreen.MOVIES.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, sectionName)
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    public void onNavToTvShows(String sectionName) {
        mTracker.setScreenName(Event.UiNavigationScreen.SHOWS.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, sectionName)
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    /**
     * The title given by the caller becomes dimension 1, so asset details are told apart by title
     * rather than by screen name.
     */
    public void onNavToAssetDetail(String title_decoded) {
        mTracker.setScreenName(Event.UiNavigationScreen.ASSET_DETAIL.toString());
        mTracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(1, title_decoded)
                .setCustomDimension(SUBSCRIPTION_TYPE, getSubscriptionDetails())
                .setCustomDimension(APP_LANGUAGE, getLanguage())
                .build());
    }

    //-------------------------------------------------------------------------------------
    // PlaybackEvent
    //-------------------------------------------------------------------------------------

    public void onPlaybackStart(String name, int ms) {
        // Playback position arrives in milliseconds and is sent as whole seconds in the event
        // value, with the asset name as the label.
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.START, name, toSeconds(ms)));
    }

    public void onPlaybackPause(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.PAUSE, name, toSeconds(ms)));
    }

    public void onPlaybackResume(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.RESUME, name, toSeconds(ms)));
    }

    public void onPlaybackResumeUnderrun(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.RESUME_UNDERRUN, name, toSeconds(ms)));
    }

    public void onPlaybackBufferUnderrun(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.BUFFER_UNDERRUN, name, toSeconds(ms)));
    }

    public void onPlaybackSeek(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.SEEK, name, toSeconds(ms)));
    }

    public void onPlaybackSubtitles(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.SUBTITLES, name, toSeconds(ms)));
    }

    public void onPlaybackStop(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.STOP, name, toSeconds(ms)));
    }

    public void onPlaybackProfileChange(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.PROFILE_CHANGE, name, toSeconds(ms)));
    }

    public void onPlaybackThroughput(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.THROUGHPUT, name, toSeconds(ms)));
    }

    public void onPlaybackFullScreen(String name, int ms) {
        mTracker.send(createEvent("Playback", Event.PlaybackEvent.FULLSCREEN, name, toSeconds(ms)));
    }

    //-------------------------------------------------------------------------------------
    //  Purchase Asset Events
    //-------------------------------------------------------------------------------------

    public void onAssetPurchaseSuccess(String subscriptionType) {
        // The enum is the category, "payment_instrument" is the fixed action and the subscription
        // type becomes the label.
        mTracker.send(createEvent(Event.UserEvent.PAYMENT_ASSET_SUCCESS, "payment_instrument", subscriptionType));
    }

    //-------------------------------------------------------------------------------------
    //  Sign In | Sign Up
    //-------------------------------------------------------------------------------------
    public void onUserSignIn() {
        // Sign in, sign up and skip share the "on_boarding" category with SIGNED_IN, and the
        // UserEvent action tells them apart.
        mTracker.send(createEvent("on_boarding", Event.UserEvent.SIGN_IN));
    }

    public void onUserSignUp() {
        mTracker.send(createEvent("on_boarding", Event.UserEvent.SIGN_UP));
    }

    public void onUserSkipSignIn() {
        mTracker.send(createEvent("on_boarding", Event.UserEvent.SKIP_SIGN_IN));
    }

    public void onUserSubmitFeedback(String selectedExperience, String comment) {
        // The selected experience becomes the action and the free-text comment the label. A null
        // comment sends no label.
        mTracker.send(createEvent("feedback", selectedExperience, comment));
    }

    public void onEnablePushNotification(boolean checked) {
        // The checkbox state chooses between the ACCEPTED and REFUSED actions, so both choices are
        // counted.
        if (checked)
            mTracker.send(createEvent("push_notification", Event.UserEvent.ACCEPTED));
        else
            mTracker.send(createEvent("push_notification", Event.UserEvent.REFUSED));
    }

    public void onEnableInternetSpeedIndicator(boolean checked) {
        // Same pattern as push notifications, using the ENABLED and DISABLED actions.
        if (checked)
            mTracker.send(createEvent("internet_speed_indicator", Event.UserEvent.ENABLED));
        else
            mTracker.send(createEvent("internet_speed_indicator", Event.UserEvent.DISABLED));
    }

    //-------------------------------------------------------------------------------------
    //  Manage Filters
    //-------------------------------------------------------------------------------------

    public void onSubtitleSelection(String title) {
        mTracker.send(createEvent("filter", "subtitle", title));
    }

    public void onAudioSelection(String title) {
        mTracker.send(createEvent("filter", "language", title));
    }

    public void onGenreSelection(ArrayList<String> title) {
        // Sends one event per selected genre in list order. An empty list sends nothing, and a
        // null list throws NullPointerException.
        for (int i = 0; i < title.size(); i++) {
            mTracker.send(createEvent("filter", "genre", title.get(i)));
        }
    }

    public void onNavToHomePageEvent(String type, String title, int position) {
        // The tile type is the action, the title is the label and the position is the value. Only
        // positions above zero reach the hit.
        mTracker.send(createEvent("internal", type, title, position));
    }

    public void onFilterSelection(String platform) {
        mTracker.send(createEvent("filter", "section", platform));
    }

    public void onVideoQualitySelection(String tag) {
        mTracker.send(createEvent("App", "QualitySet", tag));
    }

    public void onSignedIn(UserProfile userProfile) {
        // Setting "&uid" on the tracker attaches the user id to this hit and to every later hit
        // from the tracker. A null userProfile throws NullPointerException before anything is
        // sent.
        mTracker.set("&uid", userProfile.getUser_id());
        mTracker.send(createEvent("on_boarding", Event.UserEvent.SIGNED_IN));
    }

    public void onApiError(int status, String message, String url) {
        // The HTTP status is appended to the category, so each status gets its own category. For
        // example, 404 gives "ErrorApi404", with the url as action and the message as label.
        mTracker.send(createEvent("ErrorApi" + status, url, message));
    }

    //-------------------------------------------------------------------------------------
    // | Helpers
    //-------------------------------------------------------------------------------------

    private int toSeconds(int ms) {
        // Integer division truncates toward zero. For example, 1999 gives 1 and 500 gives 0.
        return ms / 1000;
    }

    //----------------------------------------------------------------------------------------------
    // App Subscription status
    //----------------------------------------------------------------------------------------------
    protected Map<String, String> trackSubscriptionStatus() {
        // The map is only built here; sending it is up to the caller.
        return new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(SUBSCRIPTION_TYPE, this.getSubscriptionDetails())
                .build();
    }

    /**
     * Turns the stored subscription status into a readable label: "full" becomes "Premium Account"
     * and "free" becomes "Free Account". Any other status is passed through as its toString text.
     * A missing profile or status gives "Anonymous".
     */
    protected String getSubscriptionDetails() {
        String subscription = null;
        UserProfile userProfile = PreferenceUtil.getInstance().getUserProfile();
        if ((userProfile != null) && (userProfile.getSubscription_status() != null)) {
            subscription = userProfile.getSubscription_status().toString();
            if (subscription.equals("full")) {
                subscription = "Premium Account";
            } else if (subscription.equals("free")) {
                subscription = "Free Account";
            }
            if (subscription == null) {
                subscription = "Anonymous";
            }
        } else {
            subscription = "Anonymous";
        }
        return subscription;
    }

    protected String getLanguage() {
        // Sends whatever language value PreferenceUtil currently stores, unchanged, as custom
        // dimension 8.
        return PreferenceUtil.getInstance().getCurrentAppLanguage();
    }


}
