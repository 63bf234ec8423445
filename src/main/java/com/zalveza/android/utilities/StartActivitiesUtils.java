/*
 * Opens the authentication and account screens with the Intent extras they expect. The sign-up and
 * sign-in helpers open ActivityAuth with an auth type, an anonymous-user flag and an optional
 * asset id, either normally or for a result. The account helpers build a web URL from the
 * environment, the stored user's email and the API language, and pass that URL to
 * ActivityMyAccount.
 */
package com.zalveza.android.utilities;

import android.app.Activity;
import android.content.Intent;

import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.ApiConstants;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.views.activities.ActivityAuth;
import com.zalveza.android.views.activities.ActivityMyAccount;

public class StartActivitiesUtils {

    public static void startSignUpScreen(Activity activity) {

        // The short form marks the user as anonymous, adds no asset id and does not wait for a
        // result.
        startSignUpScreen(activity, true, "", false);
    }

    public static void startSignUpScreen(Activity activity, boolean anonuser, String assetId, boolean isStartActivityForResult) {
        Intent intent = new Intent(activity, ActivityAuth.class);
        intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_UP);
        intent.putExtra(IcfConstants.EXTRA_ANON_USER, anonuser);
        // The asset id extra is added only when the string is non-empty, so the receiving screen
        // finds it absent rather than blank.
        if (!ZalvezaUtils.stringEmpty(assetId))
            intent.putExtra(IcfConstants.EXTRA_ASSET_ID, assetId);
        // For a result, the request code is AUTHENTICATION_SCREEN (12), which the calling activity
        // gets back in onActivityResult.
        if (isStartActivityForResult)
            activity.startActivityForResult(intent, IcfConstants.AUTHENTICATION_SCREEN);
        else
            activity.startActivity(intent);
    }


    public static void startSignInScreen(Activity activity) {

        startSignInScreen(activity, true, "", false);
    }

    public static void startSignInScreen(Activity activity, boolean anonuser, String assetId, boolean isStartActivityForResult) {
        Intent intent = new Intent(activity, ActivityAuth.class);
        intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_IN);
        intent.putExtra(IcfConstants.EXTRA_ANON_USER, anonuser);
        if (!ZalvezaUtils.stringEmpty(assetId))
            intent.putExtra(IcfConstants.EXTRA_ASSET_ID, assetId);
        if (isStartActivityForResult)
            activity.startActivityForResult(intent, IcfConstants.AUTHENTICATION_SCREEN);
        else
            activity.startActivity(intent);

    }


    public static void startMyAccountPage(Activity activity) {
        String server;
        // Only an environment equal to production, ignoring case, selects com. Staging or any
        // other value selects io.
        if (PreferenceUtil.getInstance().getEnvironment().equalsIgnoreCase(IcfConstants.ENVIRONMENT_PRODUCTION)) {
            server = "com";
        } else {
            server = "io";
        }
        final Intent intent = new Intent(activity, ActivityMyAccount.class);
        intent.putExtra("icf.bundle.my.account.url", ApiConstants.getMyAccountUrl(server, PreferenceUtil.getInstance().getUserProfile().getEmail(), ApiHelper.getInstance(activity).getLanguage()));
        activity.startActivity(intent);
    }

    public static void startUpgradeMySubscriptionPage(Activity activity, boolean isStartActivityForResult) {
        String server;
        if (PreferenceUtil.getInstance().getEnvironment().equalsIgnoreCase(IcfConstants.ENVIRONMENT_PRODUCTION)) {
            server = "com";
        } else {
            server = "io";
        }
        UserProfile userProfile = PreferenceUtil.getInstance().getUserProfile();
        // Without a stored profile, or with an empty email, nothing is started and the call does
        // nothing.
        if (userProfile != null) {
            String email = userProfile.getEmail();
            if (!ZalvezaUtils.stringEmpty(email)) {
                final Intent intent = new Intent(activity, ActivityMyAccount.class);
                // The upgrade URL is passed under the same extra key as the account page URL.
                intent.putExtra("icf.bundle.my.account.url", ApiConstants.getUpgradeSubscriptionUrl(server, email, ApiHelper.getInstance(activity).getLanguage()));
                activity.startActivity(intent);
            }
        }
    }
}
