/*
 * Maps the error code in a refused playback response to a dialog. The error body is parsed into a
 * code, lowercased, and any failure leaves it empty so the generic dialog is used. Most codes
 * share one OK action that closes the activity only when it is the player. A subscription error
 * opens the upgrade page instead. The generic dialog retries a clone of the original call with the
 * same callback, or closes the player.
 */
package com.zalveza.android.controllers.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalveza.android.api.models.ModelHeartBeat;
import com.zalveza.android.api.models.ModelPlayBackError;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.views.activities.ActivityBasePlayer;
import com.zalveza.android.views.dialogs.DialogsManager;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Shows the dialog for a refused playback call (session creation, heartbeat). The error body is
 * {"code": .., "message": ..}; the code picks the dialog. OK on a dialog that ends playback closes
 * the player; the generic dialog retries the call.
 */
public class HandlePlayBackVerificationResponse {

    /**
     * The caller passes the refused call and its callback so that the generic dialog can resend it
     * unchanged.
     */
    public static <T> void HandlePlayBackVerificationResponse(final Call<T> call, final Callback<T> callback,
                                                              final Activity activity, ResponseBody errorBody) {
        // No dialog is shown for a missing or closing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Stays empty when there is no body, the body cannot be parsed or it has no code, and an
        // empty code falls to the default branch.
        String code = "";
        try {
            if (errorBody != null) {
                // ResponseBody.string() consumes the body, so it can be read here only once.
                ModelPlayBackError error = new ObjectMapper().readValue(errorBody.string(), ModelHeartBeat.class);
                // Lowercasing lets "SESSION_EXPIRED" and "session_expired" reach the same case.
                if (error.getCode() != null) code = error.getCode().toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shared by most cases: OK closes only an ActivityBasePlayer, and on any other screen the
        // dialog just closes.
        MaterialDialog.SingleButtonCallback closePlayer = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (activity instanceof ActivityBasePlayer) activity.finish();
            }
        };
        DialogsManager dialogs = DialogsManager.getInstance();
        switch (code) {
            case "session_expired":
                dialogs.playbackSessionExpiredDialog(activity, closePlayer);
                break;
            case "asset_not_found":
            case "video_inaccessible":
                dialogs.videoInaccessible(activity, closePlayer);
                break;
            case "concurrent_stream":
            case "wrong_device":
            case "session_disabled":
                dialogs.playbackSessionDisabled(activity, closePlayer);
                break;
            case "not_available_in_region":
                dialogs.videoNotAvailableInYourRegion(activity, closePlayer);
                break;
            case "session_not_found":
                dialogs.playbackSessionNotExist(activity, closePlayer);
                break;
            case "parental_control":
                dialogs.parentalControl(activity, closePlayer);
                break;
            case "too_many_devices":
                dialogs.tooManyDevices(activity, closePlayer);
                break;
            case "purchase_type_mismatch":
                dialogs.purchaseTypeMisMatch(activity, closePlayer);
                break;
            // The only case that sends the user elsewhere instead of closing the player.
            case "subscription_required":
                dialogs.premiumMembersOnly(activity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        StartActivitiesUtils.startUpgradeMySubscriptionPage(activity, false);
                    }
                });
                break;
            default:
                dialogs.playbackGenericMessageDialog(activity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A Retrofit Call can be executed only once, so the retry enqueues a
                        // clone; any other button closes the player.
                        if (which == DialogAction.POSITIVE) {
                            call.clone().enqueue(callback);
                        } else if (activity instanceof ActivityBasePlayer) {
                            activity.finish();
                        }
                    }
                });
                break;
        }
    }
}
