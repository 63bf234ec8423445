/*
 * Declares three screen identifiers as constants: splash, language and auth.
 */
package com.zalveza.android.controllers.enumeration;

public enum ScreenType {
    SPLASH,
    LANGUAGE,
    AUTH
}
