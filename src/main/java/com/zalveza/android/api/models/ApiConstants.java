/*
 * Builds web-view page addresses in three steps: format R.string.web_url with a domain, append a
 * page path, then add percent-encoded query parameters.
 */
package com.zalveza.android.api.models;

import android.content.Context;
import android.net.Uri;

import com.zalveza.android.R;
import com.zalveza.android.utilities.AppContext;

/**
 * Addresses of the web pages shown in the sign-in, sign-up and my-account web views. The base is
 * R.string.web_url, whose one argument is the domain ("com" production, "io" staging).
 */
public class ApiConstants {

    public static String getSignInUrl(Context context, String language, String domain) {
        return page(context, domain, "signin").appendQueryParameter("language", language).build().toString();
    }

    public static String getSignUpUrl(Context context, String language, String domain) {
        return page(context, domain, "signup").appendQueryParameter("language", language).build().toString();
    }

    public static String getMyAccountUrl(String server, String email, String language) {
        // Takes the application context from the AppContext singleton instead of a caller's
        // Context, so AppContext must already hold it. appendQueryParameter encodes values, so the
        // email "a+b@c" becomes "a%2Bb%40c".
        return page(AppContext.getInstance().getAppContext(), server, "account")
                .appendQueryParameter("email", email).appendQueryParameter("language", language).build().toString();
    }

    public static String getUpgradeSubscriptionUrl(String server, String email, String language) {
        return page(AppContext.getInstance().getAppContext(), server, "account/upgrade")
                .appendQueryParameter("email", email).appendQueryParameter("language", language).build().toString();
    }

    /**
     * The path is joined by plain concatenation, so the formatted base must end in "/" for
     * "account/upgrade" to form its own segments.
     */
    private static Uri.Builder page(Context context, String domain, String path) {
        return Uri.parse(context.getString(R.string.web_url, domain) + path).buildUpon();
    }
}
