/*
 * Three plain constants classifying a video: MOVIE, SEASON or KIDS.
 */
package com.zalveza.android.videoplayer.enumeration;

public enum VideoCategory {
    MOVIE, SEASON, KIDS
}
