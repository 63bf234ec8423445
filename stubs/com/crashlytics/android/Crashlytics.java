// Stand-in for Crashlytics crash reporting: logs the reported exceptions and the user id
// locally instead of sending them to the service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static String userIdentifier;

    public static void logException(Throwable throwable) {
        Log.w(TAG, "user " + userIdentifier + ": non-fatal exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
