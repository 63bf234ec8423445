package com.zalveza.android.controllers.chromecast;

/**
 * Indicates whether we are doing a local or a remote playback.
 */

public enum  PlaybackLocation {
    LOCAL,
    REMOTE
}
