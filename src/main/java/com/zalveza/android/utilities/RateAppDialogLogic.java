/*
 * Counts content views and asks the user to rate the app once enough have been seen. show must be
 * called first, because it stores the activity that the store check needs to build a market
 * details intent for the app's package. The prompt appears only if an installed app can handle
 * that intent, the stored rating flag is still true, and the view count has reached five. Its
 * buttons then turn the prompt off or reset the count.
 */
package com.zalveza.android.utilities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalveza.android.analytics.ZalvezaAnalytics;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.views.dialogs.DialogsManager;

import java.util.List;

public class RateAppDialogLogic {

    private static RateAppDialogLogic INSTANCE = null;
    private FragmentActivity mActivity = null;
    private final String DEFAULT_TARGET_URI = "market://details?id=%s";
    private boolean isInTesting = false;

    private RateAppDialogLogic() {
    }

    /**
     * Returns the shared instance.
     *
     * @return
     */
    public static RateAppDialogLogic getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RateAppDialogLogic();
        }
        return INSTANCE;
    }

    public void show(final FragmentActivity activity) {

        mActivity = activity;

        // The count goes up on every call, before the store check, so views still add up on
        // devices without a store app.
        PreferenceUtil.getInstance().incrementContentSeenCount();

        if (checkMarketAppAvailableInDevice()) {

            // For example, after four earlier calls this call raises the count to 5, and the
            // prompt shows if the flag is still on.
            if (PreferenceUtil.getInstance().getRateAppDialogStatus()
                    && PreferenceUtil.getInstance().getContentSeenCount() >= 5) {


                // After showing the prompt the app start count is reset to 0. When a store app
                // exists but the prompt is not due, the count is incremented instead.
                DialogsManager.getInstance().rateUsDialog(activity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        if (which == DialogAction.POSITIVE) {

                            ZalvezaAnalytics.getInstance().sendDialogEvent("Rate our app", "Yes");

                            PreferenceUtil.getInstance().setRateAppDialogStatus(false);
                            // For sending to play store
                            ZalvezaUtils.openGooglePlayForFeedback(activity);
                        } else if (which == DialogAction.NEGATIVE) {

                            ZalvezaAnalytics.getInstance().sendDialogEvent("Rate our app", "No");

                            PreferenceUtil.getInstance().setRateAppDialogStatus(false);
                        } else if (which == DialogAction.NEUTRAL) {

                            ZalvezaAnalytics.getInstance().sendDialogEvent("Rate our app", "Later");

                            // Later keeps the flag on but restarts the count, so five more calls
                            // are needed before the prompt returns.
                            PreferenceUtil.getInstance().resetContentSeenCount();
                        }

                    }
                });
                // start counting app open counts
                PreferenceUtil.getInstance().setAppStartCount(0);
            } else {
                // start counting app open counts
                PreferenceUtil.getInstance().setAppStartCount(PreferenceUtil.getInstance().getAppStartCount() + 1);
            }
        }

    }


    private Intent getTargetIntent() {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(DEFAULT_TARGET_URI, mActivity.getPackageName())));
    }

    private boolean checkMarketAppAvailableInDevice() {
        Intent targetIntent = getTargetIntent();

        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(targetIntent, 0);

        // An empty result means no installed app handles market URIs, and that suppresses the
        // prompt entirely.
        return activities.size() > 0;

    }


}
