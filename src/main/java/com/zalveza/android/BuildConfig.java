package com.zalveza.android;

/**
 * Build-time switches. This Maven build is the debug build: DEBUG_MODE shows the environment
 * switch on the about screens and turns on ZalvezaUtils.showLogs.
 */
public final class BuildConfig {
    public static final boolean DEBUG_MODE = true;
}
