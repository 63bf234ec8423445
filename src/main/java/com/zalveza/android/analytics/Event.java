/*
 * Four enums group the analytics event kinds by role. START appears in both AppGeneralEvent and
 * PlaybackEvent, so a bare START is ambiguous unless its enum type is given with it.
 */
package com.zalveza.android.analytics;

/**
 * The categories, actions and screen names that ZalvezaAnalytics sends, by their names.
 */
public class Event {
    public enum AppGeneralEvent {FIRST_START, START, CLOSE, RESUME, LANGUAGE_SET, SUBTITLE_SIZE, CHROMECAST, POPUP}

    public enum UiNavigationScreen {SETTINGS, SPLASH, FEATURE, FEEDBACK, SECTION, POST_PLAY_DIALOG, SEARCH, MOVIES, SHOWS, ASSET_DETAIL}

    public enum PlaybackEvent {START, PAUSE, RESUME, RESUME_UNDERRUN, BUFFER_UNDERRUN, SEEK, SUBTITLES, STOP, PROFILE_CHANGE, THROUGHPUT, FULLSCREEN}

    public enum UserEvent {PAYMENT_ASSET_SUCCESS, SIGN_IN, SIGN_UP, SKIP_SIGN_IN, ACCEPTED, REFUSED, ENABLED, DISABLED, SIGNED_IN}
}
