/*
 * Two plain constants marking a video as MAIN content or TRAILER.
 */
package com.zalveza.android.videoplayer.enumeration;

public enum VideoType {
    MAIN, TRAILER
}
