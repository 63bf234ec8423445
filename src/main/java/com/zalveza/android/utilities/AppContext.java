package com.zalveza.android.utilities;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own (PreferenceUtil and
 * others). The Application sets it first thing in onCreate.
 */
public class AppContext {
    private static final AppContext sInstance = new AppContext();
    private Context mAppContext;

    public static AppContext getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
