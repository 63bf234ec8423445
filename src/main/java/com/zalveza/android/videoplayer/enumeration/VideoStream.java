/*
 * Two plain constants marking a video stream as ONLINE or LOCAL.
 */
package com.zalveza.android.videoplayer.enumeration;

public enum VideoStream {
    ONLINE, LOCAL
}
