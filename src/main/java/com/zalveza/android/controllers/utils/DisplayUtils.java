/*
 * Holds the screen size and offers density and device-type helpers. The screen size lives in a
 * lazily created single instance that init fills from the default display of an Activity. The
 * conversions and the orientation setup are static and need no instance.
 */
package com.zalveza.android.controllers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.zalveza.android.R;

public class DisplayUtils {
    public static int MAX_UPPER_MARGIN = 160;
    public static int MAX_LOWER_MARGIN = 10;
    public static double ADJUSTED_MARGIN = 14;
    public static int INITIAL_VALUE = 0;
    public static int EMPTY = 0;

    public static int IMAGE_HEIGHT = 500;
    public static int IMAGE_WIDTH = 800;

    private static DisplayUtils INSTANCE = null;

    /**
     * Created on first call, but init must still be called before the size getters return anything
     * other than 0.
     */
    public static DisplayUtils getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DisplayUtils();

        return INSTANCE;
    }

    // Screen Height & Width
    private int screenHeight = 0, screenWidth = 0;

    /**
     * Reads the size once and never refreshes it, so a later rotation is not reflected in the
     * stored height and width.
     */
    public void init(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        ZalvezaUtils.showLogs("Screen Height: " + screenHeight + " Screen Width: " + screenWidth);
    }

    public int getScreenHeight() {
        // Each getter logs its value on every call.
        ZalvezaUtils.showLogs("Screen Height: " + screenHeight);
        return screenHeight;
    }

    public int getScreenWidth() {
        ZalvezaUtils.showLogs("Screen Width: " + screenWidth);
        return screenWidth;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so at densityDpi 480 the factor is 3 and 10 dp gives 30 px.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at densityDpi 480, 30 px gives 10 dp.
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /***
     * Method to check device is phone or tablet screen
     *
     * @param context Screen activity
     * @return boolean (True:-> Tablet Screen , else Phone Screen)
     */
    public static boolean isTablet(Context context) {
        // A null context counts as a phone (false); otherwise the answer comes from the
        // R.bool.isTablet resource.
        return context != null ? context.getResources().getBoolean(R.bool.isTablet) : false;
    }

    /***
     * method to set application screen orientation depends on
     * device screen is phone or tablet
     *
     * @param activity Screen Activity
     */
    public static void setupScreenOrientation(Activity activity) {
        // Tablets are locked to landscape and phones to portrait.
        if (isTablet(activity)) {
            ZalvezaUtils.showLogs("AppSetting: Tablet");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            ZalvezaUtils.showLogs("AppSetting: Phone");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
