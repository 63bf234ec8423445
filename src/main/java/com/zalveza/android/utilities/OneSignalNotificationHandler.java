/*
 * Decides where to send the user when a push notification is opened, based on keys in the
 * notification's additional data. It reads the Details, URL and Store values, each defaulting to
 * empty, and acts on the first non-empty one in that order. It opens the splash screen with an
 * asset id, views a web address, or opens the app's store page. With none of these it simply opens
 * the splash screen. Any Throwable along the way is printed and swallowed.
 */
package com.zalveza.android.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zalveza.android.R;
import com.zalveza.android.views.activities.SplashActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OneSignalNotificationHandler implements OneSignal.NotificationOpenedHandler {

    private Context context;

    public OneSignalNotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject additionalData = result.notification.payload.additionalData;

        //Default values for keys
        String deeplinkTarget = "";
        String urlTarget = "";
        String storeTarget = "";

        String additionalMessage = "";

        try {
            // With null additional data every target stays empty, so the homepage branch runs.
            if (additionalData != null) {

                deeplinkTarget = additionalData.optString(IcfConstants.PUSH_KEYWORD_DETAIL, "");
                additionalData.optString(IcfConstants.PUSH_KEYWORD_TYPE, "");
                urlTarget = additionalData.optString(IcfConstants.PUSH_KEYWORD_URL, "");
                storeTarget = additionalData.optString(IcfConstants.PUSH_KEYWORD_STORE, "");

            } // End if (additionalData != null)

            Intent intent = new Intent();

            // NEW_TASK lets startActivity work when the stored context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!deeplinkTarget.isEmpty()) {

                intent.setClass(context, SplashActivity.class);
                // setFlags replaces the earlier flag, so NEW_TASK is set again here together with
                // CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(IcfConstants.EXTRA_ASSET_ID, deeplinkTarget);

                context.startActivity(intent);

            } else if (!urlTarget.isEmpty()) { // urlTarget

                // A target that starts with neither scheme string gets the plain url_schema
                // prefix, so a bare host becomes url_schema followed by that host.
                if (!urlTarget.startsWith(context.getString(R.string.url_schema)) &&
                        !urlTarget.startsWith(context.getString(R.string.secure_url_schema))) {
                    urlTarget = context.getString(R.string.url_schema) + urlTarget;
                }

                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlTarget));

                context.startActivity(intent);

            } else if (!storeTarget.isEmpty()) { // storeTarget

                final String appPackageName = context.getPackageName();

                try {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(context.getString(R.string.marketplace_uri) + appPackageName));

                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the marketplace URI, the same intent is retried with the
                    // Play Store web URI for this package.
                    intent.setData(Uri.parse(context.getString(R.string.android_playstore_uri) + appPackageName));

                    context.startActivity(intent);
                }

            } else { // Launch Homepage

                intent.setClass(context, SplashActivity.class);

                context.startActivity(intent);

            }

            Log.d("OneSignal", "message:\n" + String.valueOf(additionalData) + "\n" + "additionalMessage:\n" + additionalMessage);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
