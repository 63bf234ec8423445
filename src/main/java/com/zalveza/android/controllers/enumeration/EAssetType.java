/*
 * Declares the two asset kinds as constants: movies and TV shows.
 */
package com.zalveza.android.controllers.enumeration;

public enum EAssetType {
    MOVIES,
    TV_SHOWS
}
