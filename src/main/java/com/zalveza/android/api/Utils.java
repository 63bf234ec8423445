/*
 * Reads the installed package's version name and code, and classifies the active network as fixed
 * English strings. Each lookup falls back to a default value instead of throwing. Both network
 * methods get their NetworkInfo from activeNetwork.
 */
package com.zalveza.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * App version and network facts sent with the prelaunch call and shown on the about screens.
 */
public class Utils {

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null.
            return name == null ? "" : name;
        } catch (Exception e) {
            // Any failure, such as the package not being found, also yields "".
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Returns 0 on any lookup failure.
            return 0;
        }
    }

    public static String getConnectivityStatusString(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network and a network that is not connected give the same answer.
        if (info == null || !info.isConnected()) {
            return "Not connected to Internet";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
    }

    public static String getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi or any other non-mobile network gives "Unknown", as does no network at all; only
        // mobile data is classified further.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "Unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "Unknown";
            // Every subtype not listed above, such as UMTS or HSPA, is reported as 3G.
            default:
                return "3G";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager yields null, which both callers treat as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
