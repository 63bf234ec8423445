/*
 * Turns a failed Retrofit call into a dialog that can retry the request. The
 * HandleApiErrorResponse overloads print any Throwable, do nothing when the activity is null, and
 * pick an ApiErrorResponse variant. The isDetailApi variant is chosen only when the activity is an
 * AssetDetailActivity. Both variants check in the same order: a "401" error code shows a
 * premium-members dialog, otherwise an unreachable network shows a no-network dialog, otherwise a
 * generic message dialog appears. Retry clones the original call and enqueues it with the same
 * callback, so a repeated failure reaches this code again through that callback.
 */
package com.zalveza.android.utilities;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zalveza.android.views.activities.SplashActivity;
import com.zalveza.android.views.dialogs.DialogsManager;

import retrofit2.Call;
import retrofit2.Callback;

public class HandleApiErrorResponse {
    /**
     * For handling other api errors in case isDetailAsset
     */
    public static <T> void HandleApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                                  String errorCode, final Activity activity,
                                                  Throwable t, final boolean isDetailApi) {

        // The stack trace is only printed, and the Throwable has no effect on which dialog
        // appears.
        if (t != null)
            t.printStackTrace();

        if (activity != null) {
            // Only an AssetDetailActivity gets the isDetailApi-aware behaviour. Every other
            // activity falls back to the four-argument variant, which drops the flag.
            if (activity instanceof AssetDetailActivity) {
                ApiErrorResponse(call, callback, errorCode, activity, isDetailApi);
            } else {
                ApiErrorResponse(call, callback, errorCode, activity);
            }
        }
    }

    public static <T> void HandleApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                                  String errorCode, final Activity activity, Throwable t) {
        if (t != null)
            t.printStackTrace();

        if (activity != null) {
            ApiErrorResponse(call, callback, errorCode, activity);
        }
    }

    public static <T> void HandleApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                                  String errorCode, final Activity activity, boolean isDetailApi) {

        if (activity != null) {
            if (activity instanceof AssetDetailActivity) {
                ApiErrorResponse(call, callback, errorCode, activity, isDetailApi);
            } else {
                ApiErrorResponse(call, callback, errorCode, activity);
            }
        }
    }

    public static <T> void HandleApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                                  String errorCode, final Activity activity) {

        if (activity != null) {
            ApiErrorResponse(call, callback, errorCode, activity);
        }

    }

    public static <T> void ApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                            String errorCode, final Activity activity) {

        // The 401 check comes before the network check, so an unauthorized response shows the
        // premium dialog even when the network has since dropped. A null error code skips this
        // branch.
        if (errorCode != null && errorCode.equalsIgnoreCase("401")) {
            DialogsManager.getInstance().premiumMembersOnly(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // The callback ignores which button was pressed and always opens the upgrade
                    // page, without expecting a result.
                    StartActivitiesUtils.startUpgradeMySubscriptionPage(activity, false);

                }
            });

        } else if (!ZalvezaUtils.isNetworkAccessible()) {//for network issues
            boolean isCancelable = true;
            // On the splash screen the no-network dialog cannot be cancelled, and its non-positive
            // button finishes the activity instead of only dismissing the dialog.
            if (activity instanceof SplashActivity) {
                isCancelable = false;
            }

            DialogsManager.getInstance().noNetworkAvailability(activity, isCancelable, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        // A Retrofit Call can be executed only once, so retry enqueues a clone
                        // that carries the same request.
                        call.clone().enqueue(callback);
                    } else {
                        if (activity instanceof SplashActivity) {
                            activity.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }

                }
            });

        } else {
            DialogsManager.getInstance().genericMessageDialog(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        // Retry works as in the no-network dialog. Any other button only dismisses
                        // the dialog, even on the splash screen.
                        call.clone().enqueue(callback);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * For handling other api errors in case isDetailAsset
     */

    public static <T> void ApiErrorResponse(final Call<T> call, final Callback<T> callback,
                                            String errorCode, final Activity activity, final boolean isDetailApi) {

        if (errorCode != null && errorCode.equalsIgnoreCase("401")) {
            DialogsManager.getInstance().premiumMembersOnly(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    StartActivitiesUtils.startUpgradeMySubscriptionPage(activity, false);

                }
            });

        } else if (!ZalvezaUtils.isNetworkAccessible()) {//for network issues
            // Because && binds tighter than ?:, this reads as: not cancelable only when the
            // activity is a SplashActivity or AssetDetailActivity and isDetailApi is true. For an
            // AssetDetailActivity with isDetailApi false, the dialog stays cancelable and its
            // negative button only dismisses it.
            boolean isCancelable = (activity instanceof SplashActivity || activity instanceof AssetDetailActivity) && isDetailApi ? false : true;

            DialogsManager.getInstance().noNetworkAvailability(activity, isCancelable, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        call.clone().enqueue(callback);
                    } else {
                        // This must stay the same condition as isCancelable above, so the dialog and
                        // its negative button agree.
                        if ((activity instanceof SplashActivity || activity instanceof AssetDetailActivity) && isDetailApi) {
                            activity.finish();
                        } else {
                            dialog.dismiss();
                        }
                    }

                }
            });

        } else {
            // When the code is not 401 and the network is reachable, this variant always shows the
            // generic dialog, whatever isDetailApi is.
            DialogsManager.getInstance().genericMessageDialog(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        call.clone().enqueue(callback);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

    }
}
