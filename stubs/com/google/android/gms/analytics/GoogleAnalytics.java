// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): the entry
// point that hands out trackers. No data leaves the device; trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new GoogleAnalytics();
        return sInstance;
    }

    /** The configuration resource id is kept only as the tracker's name. */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }
}
