/*
 * Builds and shows the app's dialogs: two two-list pickers that choose an audio item together with
 * either a subtitle or a download profile, a subtitle picker, a video quality list, a series
 * switcher fragment, and many fixed-content message dialogs that pass button presses to a caller's
 * callback. Each method first checks that the activity can still host a window. Below API 17,
 * where Activity.isDestroyed() does not exist, that check is skipped. The pickers keep the current
 * choice in fields of the single shared instance: each picker clears its fields when it opens, the
 * list adapters' callbacks fill them, and the OK handler reads them. Results reach the caller only
 * through the callback objects passed in.
 */
package com.zalveza.android.views.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelDownloadsVideos;
import com.zalveza.android.api.models.asset.ModelDownloadsVideosOptions;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.IAudioDownloadableProfilesCallBack;
import com.zalveza.android.controllers.interfaces.IAudioSubtitleCallBack;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.ISwitchCallBack;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.views.adaptors.AdaptorAudioDownloadDialogForAudios;
import com.zalveza.android.views.adaptors.AdaptorAudioDownloadDialogForProfiles;
import com.zalveza.android.views.adaptors.AdaptorAudioSubtitleDialogForAudios;
import com.zalveza.android.views.adaptors.AdaptorAudioSubtitleDialogForSubtitles;
import com.zalveza.android.views.adaptors.AdaptorSubtitles;

import java.util.ArrayList;
import java.util.List;

/**
 * Every caller gets one shared instance through getInstance(), so the selection fields below hold
 * state between dialogs. Opening a picker resets the fields that picker uses. Two pickers of the
 * same kind showing at once would read and write the same fields.
 */
public class DialogsManager {

    /**
     * Created on the first getInstance() call and then kept for the life of the process, so the
     * selection fields live as long as the process.
     */
    private static DialogsManager INSTANCE = null;
    /**
     * Audio item resolved from the audio list in selectAudioSubtitleDialog when an "item_selected"
     * event arrives. The OK button does nothing while this is null.
     */
    private ModelVideo selectedAudio = null;
    /**
     * Subtitle resolved from the current audio's subtitles. It is reset to null whenever a new
     * audio is resolved, and it can still be null when OK is pressed, which the caller must
     * accept.
     */
    private ModelSubtitle selectedSubtitle = null;
    /**
     * Download counterpart of selectedAudio. It is set in selectAudioDownloadProfilesDialog when
     * an audio row is selected and gates that dialog's OK button.
     */
    private ModelDownloadsVideos selectedDownloadableAudio = null;
    /**
     * Profile resolved by label from the selected downloadable audio's options. It is reset on
     * every new audio selection, so a profile never outlives the audio it came from.
     */
    private ModelDownloadsVideosOptions selectedDownloadableProfile = null;
    /**
     * This is the subtitle tapped in the open chooseSubtitleDialog.
     */
    private ModelSubtitle subtitle;

    /**
     * Returns the shared instance, creating it on the first call. The constructor is private, so
     * this is the only way to obtain one.
     */
    public static DialogsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new DialogsManager();
        return (INSTANCE);
    }

    /**
     * Private, so that every instance comes from getInstance() and all dialogs share the same
     * selection fields.
     */
    private DialogsManager() {

    }

    /**
     * Shows a modal dialog with an audio list and a subtitle list; picking an audio refills the
     * subtitle list with that audio's subtitles. Items whose type is "trailer" are removed from
     * listAudio itself, so the caller's list is changed and must be modifiable. OK reports the
     * chosen audio and subtitle with action "audio_subtitle_selection". Cancel closes the dialog
     * and, when isInTheStart is true, also finishes the activity. Every close, including the one
     * after OK, then reports "dialog_dismissed".
     */
    public void selectAudioSubtitleDialog(final FragmentActivity activity, final boolean isInTheStart, List<ModelVideo> listAudio, final IAudioSubtitleCallBack iAudioSubtitleCallBack) {
        // isDestroyed() exists only from API 17, so older devices skip the check. On newer devices
        // a null or destroyed activity shows nothing and calls no callback.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            // Cleared so that a choice left over from an earlier picker cannot be sent from this
            // dialog before the user has picked anything here.
            selectedAudio = null;
            selectedSubtitle = null;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

            builder.title(R.string.txt_audio_subtitle_btn_text);
            // false means the layout is not wrapped in a scroll view; each of the two
            // RecyclerViews in it scrolls on its own.
            builder.customView(R.layout.layout_audio_subtitle_dialog, false);
            builder.positiveText(android.R.string.ok);
            builder.negativeText(android.R.string.cancel);
            // With autoDismiss off, a button press never closes the dialog by itself. Each handler
            // calls dismiss() when it chooses, which is how OK can stay open until an audio has
            // been picked.
            builder.autoDismiss(false);
            // Together with cancelable(false) on the next line, neither an outside touch nor the
            // back key closes the dialog, so it can end only through OK or Cancel.
            builder.canceledOnTouchOutside(false);
            builder.cancelable(false);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // OK is ignored until an audio has been resolved. The subtitle may be null,
                    // for example when the chosen audio has no subtitles or none was tapped.
                    if (iAudioSubtitleCallBack != null && selectedAudio != null) {
                        iAudioSubtitleCallBack.onCallBack(DialogsManager.this,
                                selectedAudio,
                                selectedSubtitle, "audio_subtitle_selection");
                        // Dismissing after the callback also fires the dismiss listener set below,
                        // so the caller first receives "audio_subtitle_selection" and then
                        // "dialog_dismissed".
                        dialog.dismiss();
                    }
                }
            });

            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    // When isInTheStart is false, Cancel only closes the dialog. When it is true,
                    // the host activity is finished as well, after the dismiss listener has
                    // already reported "dialog_dismissed".
                    if (activity != null && isInTheStart) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }
            });

            // build() inflates the custom view, so the two RecyclerViews can be looked up on the
            // dialog right after this call.
            final MaterialDialog dialog = builder.build();
            final RecyclerView lv_audio = (RecyclerView) dialog.findViewById(R.id.lv_audio);
            final RecyclerView lv_subtitle = (RecyclerView) dialog.findViewById(R.id.lv_subtitle);

            // Starts empty and belongs to this dialog. The audio handler refills this same
            // instance, which the subtitle adapter also holds, so the adapter always sees the
            // current audio's subtitles.
            final List<ModelSubtitle> listSubtitle = new ArrayList<>();
            final AdaptorAudioSubtitleDialogForSubtitles adaptorSubtitle = new AdaptorAudioSubtitleDialogForSubtitles(listSubtitle);
            // Each list gets its own LinearLayoutManager, because a RecyclerView cannot share a
            // layout manager with another list.
            LinearLayoutManager mSubtitleLayoutManager = new LinearLayoutManager(activity);
            lv_subtitle.setLayoutManager(mSubtitleLayoutManager);
            lv_subtitle.setItemAnimator(new DefaultItemAnimator());
            lv_subtitle.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            // An "item_clicked" event moves the adapter's highlighted row to the tapped language
            // and redraws it. An "item_selected" event resolves that language string back to a
            // ModelSubtitle. Events from any other sender or with any other action are ignored.
            adaptorSubtitle.setICallBack(new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (ref instanceof AdaptorAudioSubtitleDialogForSubtitles && action.equals("item_clicked")) {
                        adaptorSubtitle.setSelectedAudioSubtitle((String) data);
                        adaptorSubtitle.notifyDataSetChanged();
                    } else if (ref instanceof AdaptorAudioSubtitleDialogForSubtitles && action.equals("item_selected")) {
                        // The first subtitle whose language equals data, ignoring case, becomes
                        // the selection. If none matches, selectedSubtitle keeps its previous
                        // value, which is null right after an audio change.
                        for (int i = 0; i < listSubtitle.size(); i++) {
                            if (listSubtitle.get(i).getLanguage().equalsIgnoreCase((String) data)) {
                                selectedSubtitle = listSubtitle.get(i);
                                return;
                            }
                        }
                    }
                }
            });
            lv_subtitle.setAdapter(adaptorSubtitle);

            //remove the trailer content from listAudio
            for (int i = 0; i < listAudio.size(); i++) {
                // getType() is compared ignoring case, so "Trailer" and "TRAILER" are removed as
                // well as "trailer".
                if (listAudio.get(i).getType().equalsIgnoreCase("trailer")) {
                    listAudio.remove(i);
                    // After remove(i), the next item shifts into index i, so i is stepped back to
                    // check that item. Example: for [trailer, trailer, main], i=0 removes the
                    // first item and drops to -1. The loop's ++ brings it back to 0, where the
                    // second trailer is removed the same way, leaving [main].
                    i--;
                }
            }

            // Built on the filtered list, so trailers never appear as rows, and the language
            // lookup in the handler below can never resolve to one.
            final AdaptorAudioSubtitleDialogForAudios adaptorAudio = new AdaptorAudioSubtitleDialogForAudios(listAudio);
            LinearLayoutManager mAudioLayoutManager = new LinearLayoutManager(activity);
            lv_audio.setLayoutManager(mAudioLayoutManager);
            lv_audio.setItemAnimator(new DefaultItemAnimator());
            lv_audio.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            // Mirrors the subtitle handler: "item_clicked" moves the highlight, and
            // "item_selected" resolves the audio by language and repopulates the shared subtitle
            // list.
            adaptorAudio.setICallBack(new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (ref instanceof AdaptorAudioSubtitleDialogForAudios && action.equals("item_clicked")) {
                        adaptorAudio.setSelectedAudioLanguage((String) data);
                        adaptorAudio.notifyDataSetChanged();
                    } else if (ref instanceof AdaptorAudioSubtitleDialogForAudios && action.equals("item_selected")) {
                        // The subtitle list is replaced in place because the subtitle adapter
                        // holds this same list instance. Building a new list would leave the
                        // adapter showing stale rows. If several audio items share a language
                        // (compared ignoring case), only the first one's subtitles and model are
                        // used. A subtitle of the audio picked before is dropped with its list.
                        listSubtitle.clear();
                        selectedSubtitle = null;
                        // If no audio has a matching language, the subtitle list stays empty and
                        // selectedAudio keeps whatever it held before.
                        for (int i = 0; i < listAudio.size(); i++) {
                            if (listAudio.get(i).getLanguage().equalsIgnoreCase((String) data)) {
                                listSubtitle.addAll(listAudio.get(i).getSubtitles());
                                selectedAudio = listAudio.get(i);
                                break;
                            }
                        }
                        // Runs even when nothing matched, so the subtitle list is then shown empty
                        // instead of holding the previous audio's rows.
                        adaptorSubtitle.notifyDataSetChanged();
                    }
                }
            });
            lv_audio.setAdapter(adaptorAudio);

            // Fires on every close, whether from OK or Cancel. Both values are empty strings, so
            // the caller must tell this event apart by its "dialog_dismissed" action, not by the
            // data.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (iAudioSubtitleCallBack != null) {
                        iAudioSubtitleCallBack.onCallBack(DialogsManager.this,
                                "",
                                "", "dialog_dismissed");
                    }
                }
            });
            dialog.dismiss();
            // Shown only after every adapter and listener is in place, so the first taps already
            // reach the handlers above.
            dialog.show();

        }
    }

    /**
     * This works like selectAudioSubtitleDialog, but for downloads: picking an audio fills the
     * profile list from getOptions(), and a profile is matched by label. No trailer items are
     * removed.
     */
    public void selectAudioDownloadProfilesDialog(final FragmentActivity activity, final ArrayList<ModelDownloadsVideos> listAudio, final IAudioDownloadableProfilesCallBack iAudioDownloadableProfilesCallBack) {
        // Same host check as in every method here; on API levels below 17 it is skipped.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            // Reset so that OK stays inactive until an audio is picked in this dialog, and no
            // profile from an earlier dialog can be reported.
            selectedDownloadableAudio = null;
            selectedDownloadableProfile = null;

            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

            builder.title(R.string.txt_audio_downloadable_profiles_dialog);
            builder.customView(R.layout.layout_audio_downloadable_profiles_dialog, false);
            builder.positiveText(android.R.string.ok);
            builder.negativeText(android.R.string.cancel);
            // As in the subtitle picker, buttons close the dialog only through their explicit
            // dismiss() calls, and back-key presses and outside touches are ignored.
            builder.autoDismiss(false);
            builder.canceledOnTouchOutside(false);
            builder.cancelable(false);

            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // OK is ignored until an audio has been selected in this dialog. The profile
                    // may be null.
                    if (iAudioDownloadableProfilesCallBack != null && selectedDownloadableAudio != null) {
                        iAudioDownloadableProfilesCallBack.onCallBack(DialogsManager.this,
                                selectedDownloadableAudio,
                                selectedDownloadableProfile, "audio_downloadable_profile_selection");
                        // This dismiss triggers the listener below, so
                        // "dialog_downloadable_profile_selection" is always followed by
                        // "dialog_dismissed".
                        dialog.dismiss();
                    }
                }
            });

            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Cancel only closes the dialog. Unlike the subtitle picker, it never finishes
                    // the activity, and the caller hears only the dismissal notice.
                    dialog.dismiss();
                    if (activity != null) {
                        dialog.dismiss();
                    }
                }
            });

            final MaterialDialog dialog = builder.build();
            final RecyclerView lv_audio = (RecyclerView) dialog.findViewById(R.id.lv_audio);
            // The layout's second list uses the same id as in the subtitle picker but shows
            // download profiles here.
            final RecyclerView lv_subtitle = (RecyclerView) dialog.findViewById(R.id.lv_subtitle);

            // Shared with the profile adapter created on the next line, and refilled in place by
            // the audio handler. That is why it must stay one list instance for the dialog's
            // lifetime.
            final ArrayList<ModelDownloadsVideosOptions> listProfiles = new ArrayList<>();
            final AdaptorAudioDownloadDialogForProfiles adaptorAudioDownloadDialogForProfiles = new AdaptorAudioDownloadDialogForProfiles(activity, listProfiles);
            LinearLayoutManager mSubtitleLayoutManager = new LinearLayoutManager(activity);
            lv_subtitle.setLayoutManager(mSubtitleLayoutManager);
            lv_subtitle.setItemAnimator(new DefaultItemAnimator());
            lv_subtitle.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            // "item_clicked" moves the profile highlight and redraws it. "item_selected" turns the
            // label string back into a ModelDownloadsVideosOptions.
            adaptorAudioDownloadDialogForProfiles.setICallBack(new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (ref instanceof AdaptorAudioDownloadDialogForProfiles && action.equals("item_clicked")) {
                        adaptorAudioDownloadDialogForProfiles.setSelectedDownloadableProfile((String) data);
                        adaptorAudioDownloadDialogForProfiles.notifyDataSetChanged();
                    } else if (ref instanceof AdaptorAudioDownloadDialogForProfiles && action.equals("item_selected")) {
                        // Profiles are matched by getLabel() ignoring case, and the first match
                        // wins. With no match, the earlier profile (null after an audio change)
                        // stays selected.
                        for (int i = 0; i < listProfiles.size(); i++) {
                            if (listProfiles.get(i).getLabel().equalsIgnoreCase((String) data)) {
                                selectedDownloadableProfile = listProfiles.get(i);
                                return;
                            }
                        }
                    }
                }
            });
            lv_subtitle.setAdapter(adaptorAudioDownloadDialogForProfiles);

            final AdaptorAudioDownloadDialogForAudios adaptorAudio = new AdaptorAudioDownloadDialogForAudios(listAudio);
            LinearLayoutManager mAudioLayoutManager = new LinearLayoutManager(activity);
            lv_audio.setLayoutManager(mAudioLayoutManager);
            lv_audio.setItemAnimator(new DefaultItemAnimator());
            lv_audio.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            // Same two-step protocol as the profile handler. Selecting an audio also swaps the
            // contents of the profile list for that audio's options.
            adaptorAudio.setICallBack(new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (ref instanceof AdaptorAudioDownloadDialogForAudios && action.equals("item_clicked")) {
                        adaptorAudio.setSelectedAudioLanguage((String) data);
                        adaptorAudio.notifyDataSetChanged();
                    } else if (ref instanceof AdaptorAudioDownloadDialogForAudios && action.equals("item_selected")) {
                        // The profile adapter shares this list instance, so it is cleared and
                        // refilled in place before notifyDataSetChanged. The first audio whose
                        // language matches (ignoring case) wins. A profile of the audio picked
                        // before is dropped with its list.
                        listProfiles.clear();
                        selectedDownloadableProfile = null;
                        // Lookup by language. With no match, the profile list stays empty and the
                        // previous selectedDownloadableAudio is kept.
                        for (int i = 0; i < listAudio.size(); i++) {
                            if (listAudio.get(i).getLanguage().equalsIgnoreCase((String) data)) {
                                listProfiles.addAll(listAudio.get(i).getOptions());
                                selectedDownloadableAudio = listAudio.get(i);
                                break;
                            }
                        }
                        adaptorAudioDownloadDialogForProfiles.notifyDataSetChanged();
                    }
                }
            });
            lv_audio.setAdapter(adaptorAudio);

            // Fires on every close with empty strings and action "dialog_dismissed", after the
            // selection callback when OK was pressed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (iAudioDownloadableProfilesCallBack != null) {
                        iAudioDownloadableProfilesCallBack.onCallBack(DialogsManager.this,
                                "",
                                "", "dialog_dismissed");
                    }
                }
            });
            dialog.dismiss();
            // Shown only once the adapters and listeners are attached.
            dialog.show();

        }
    }

    /**
     * Shows a generic error with Retry and Cancel buttons. Both buttons go to the same callback,
     * which can tell them apart by its DialogAction argument. The builder's default auto-dismiss
     * closes the dialog on either press.
     */
    public void genericMessageDialog(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_generic_message)
                    .content(activity.getString(R.string.generic_error))
                    .positiveText(activity.getResources().getString(R.string.ok))
                    .positiveText(activity.getString(R.string.txt_retry))
                    .negativeText(activity.getString(R.string.cancel))
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .onNegative(callback)
                    .show();
        }

    }

    /**
     * Playback error variant with a title. Retry and Cancel share one callback, as in
     * genericMessageDialog, and each press also closes the dialog.
     */
    public void playbackGenericMessageDialog(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_generic_message)
                    .title(activity.getString(R.string.txt_dialog_playback_generic_error_title))
                    .content(activity.getString(R.string.txt_dialog_playback_generic_error_message))
                    .positiveText(activity.getString(R.string.txt_retry))
                    .negativeText(activity.getString(R.string.cancel))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .onNegative(callback)
                    .show();

        }
    }

    /**
     * Single-button notice. Outside touches do not close it, but the back key still can, and then
     * the callback is not called, so the caller cannot rely on being notified.
     */
    public void playbackSessionExpiredDialog(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_session_expired)
                    .title(activity.getString(R.string.txt_playback_session_expired_title))
                    .content(activity.getString(R.string.txt_playback_session_expired_message))
                    .positiveText(activity.getString(android.R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Same single-OK pattern, used when content cannot be opened. A back-key close skips the
     * callback.
     */
    public void videoInaccessible(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_video_inaccessible)
                    .title(activity.getString(R.string.txt_dialog_contentnotavil_error_title))
                    .content(activity.getString(R.string.txt_dialog_contentnotavil_error_message))
                    .positiveText(activity.getResources().getString(R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Single-OK notice with the session icon. It behaves like playbackSessionExpiredDialog:
     * outside touches are ignored, and back closes it silently.
     */
    public void playbackSessionDisabled(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_session_expired)
                    .title(activity.getString(R.string.txt_playback_session_disabled_title))
                    .content(activity.getString(R.string.txt_playback_session_disabled_message))
                    .positiveText(activity.getString(android.R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }

    }

    /**
     * The only message here with no callback. OK, outside touches and the back key all just close
     * it, and the caller is never told.
     */
    public void contentExpiredDialog(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_content_expired)
                    .content(R.string.txt_video_expired_message)
                    .positiveText(activity.getString(android.R.string.ok))
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .show();
        }

    }

    /**
     * isCancelable controls only outside touches; the back key can close the dialog either way
     * without a callback. Retry and Cancel share the callback and are told apart by DialogAction.
     */
    public void noNetworkAvailability(Activity activity, boolean isCancelable, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_no_network_availability)
                    .title(activity.getString(R.string.txt_dialog_internet_error_title))
                    .content(activity.getString(R.string.txt_dialog_internet_error_message))
                    .positiveText(activity.getString(R.string.txt_retry))
                    .negativeText(activity.getString(R.string.cancel))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .onNegative(callback)
                    .canceledOnTouchOutside(isCancelable)
                    .show();
        }

    }

    /**
     * Single-OK region notice. Outside touches are ignored, and back closes it without calling the
     * callback.
     */
    public void videoNotAvailableInYourRegion(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_error_not_available_in_region)
                    .title(activity.getString(R.string.txt_dialog_notinregion_error_title))
                    .content(activity.getString(R.string.txt_dialog_notinregion_error_message))
                    .positiveText(activity.getResources().getString(R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }

    }

    /**
     * Single-OK notice for a session that does not exist, with the same close rules as the other
     * single-OK notices.
     */
    public void playbackSessionNotExist(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_session_does_not_exist)
                    .title(activity.getString(R.string.txt_playback_session_not_exist_title))
                    .content(activity.getString(R.string.txt_playback_session_not_exist_message))
                    .positiveText(activity.getResources().getString(R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }

    }

    /**
     * Single-OK parental control notice. Only the OK press reaches the callback.
     */
    public void parentalControl(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_parental_control_error)
                    .title(activity.getString(R.string.txt_dialog_parentalcontrol_error_title))
                    .content(activity.getString(R.string.txt_dialog_parentalcontrol_error_message))
                    .positiveText(activity.getResources().getString(R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Single-OK notice shown for the device limit. Outside touches are ignored.
     */
    public void tooManyDevices(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_registered_device_error)
                    .title(activity.getString(R.string.txt_dialog_toomanydevices_error_title))
                    .content(activity.getString(R.string.txt_dialog_toomanydevices_error_message))
                    .positiveText(activity.getString(android.R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }

    }

    /**
     * Single-OK notice for a purchase type mismatch. A back-key close skips the callback.
     */
    public void purchaseTypeMisMatch(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_generic_message)
                    .title(activity.getString(R.string.txt_dialog_purchase_type_mismatch_error_title))
                    .content(activity.getString(R.string.txt_dialog_purchase_type_mismatch_error_message))
                    .positiveText(activity.getString(android.R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .canceledOnTouchOutside(false)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Only the Upgrade button is wired to the callback. Later closes the dialog through
     * auto-dismiss without telling the caller, so the callback only ever sees POSITIVE.
     */
    public void premiumMembersOnly(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_upgrade_subscription)
                    .title(activity.getString(R.string.txt_premium_members_title))
                    .content(activity.getString(R.string.txt_premium_members_desc))
                    .positiveText(activity.getString(R.string.btn_txt_upgrade))
                    .negativeText(activity.getString(R.string.btn_txt_Later))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Same shape as premiumMembersOnly, offering an app update. Later is not reported, and outside
     * touches or back also close it silently.
     */
    public void updateApplication(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_upgrade_subscription)
                    .title(activity.getString(R.string.txt_app_update))
                    .content(activity.getString(R.string.txt_app_update_desc))
                    .positiveText(activity.getString(R.string.txt_app_update))
                    .negativeText(activity.getString(R.string.btn_txt_Later))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Neither the back key nor an outside touch closes this dialog, so the update button is its
     * only way out. That press calls the callback, and auto-dismiss then closes the dialog.
     */
    public void forceUpdateApplication(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_upgrade_subscription)
                    .title(activity.getString(R.string.txt_app_update))
                    .content(activity.getString(R.string.txt_app_update_desc))
                    .positiveText(activity.getString(R.string.txt_app_update))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .onPositive(callback)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    /**
     * Sign in and Sign up share the callback. The callback receives POSITIVE for sign in and
     * NEGATIVE for sign up.
     */
    public void signedUsersOnly(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_user_is_not_signed)
                    .title(activity.getString(R.string.txt_anon_members_titile))
                    .content(activity.getString(R.string.txt_anon_members_desc))
                    .positiveText(activity.getString(R.string.sign_in_title))
                    .negativeText(activity.getString(R.string.sign_up_title))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .onNegative(callback)
                    .show();
        }
    }

    /**
     * Single-OK notice with no outside-touch or back-key guard, so it can close without the
     * callback being called.
     */
    public void integrityCheckedOnly(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_upgrade_subscription)
                    .title(activity.getString(R.string.txt_integrity_title))
                    .content(activity.getString(R.string.txt_integrity_desc))
                    .positiveText(activity.getString(R.string.ok))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .onPositive(callback)
                    .show();
        }
    }

    /**
     * Cancel is the neutral button here, so the shared callback receives POSITIVE for the settings
     * button and NEUTRAL for cancel, never NEGATIVE.
     */
    public void menaRegionDialog(Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            new MaterialDialog.Builder(activity)
                    .iconRes(R.drawable.ic_error_not_available_in_region)
                    .title(activity.getString(R.string.loc_headline))
                    .content(activity.getString(R.string.loc_text))
                    .positiveText(activity.getString(R.string.loc_setting))
                    .neutralText(activity.getString(R.string.cancel))
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .neutralColor(Color.GRAY)
                    .onPositive(callback)
                    .onNeutral(callback)
                    .show();
        }
    }

    /**
     * Shows a platform AlertDialog with one radio row per entry of the string array.
     * selectedItemPosition is the row shown as checked, and -1 checks none. Tapping any row,
     * including the checked one, closes the dialog and passes that row's index on.
     */
    public void selectVideoQualityDialog(FragmentActivity activity, int selectedItemPosition, final DialogInterface.OnClickListener listCallback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.str_video_quality_dialog_header_text));
            builder.setSingleChoiceItems(R.array.str_array_video_qualities, selectedItemPosition, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The dialog is closed before listCallback runs. listCallback receives the
                    // same dialog and the zero-based row index.
                    dialog.dismiss();
                    if (listCallback != null) {
                        listCallback.onClick(dialog, item);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Sign up goes to the caller's callback. Cancel is handled locally and only closes the dialog,
     * so the callback never sees NEGATIVE.
     */
    public void dxbPromotionDialog(FragmentActivity mActivity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || mActivity != null && !mActivity.isDestroyed()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
            builder.title(mActivity.getString(R.string.txt_dxb_promotion_title));
            builder.content(R.string.txt_dxb_promotion_message);
            builder.positiveText(R.string.lbl_signup);
            builder.negativeText(R.string.cancel);
            builder.contentColor(Color.GRAY);
            builder.backgroundColor(Color.WHITE);
            builder.positiveColor(Color.GRAY);
            builder.neutralColor(Color.GRAY);
            builder.onPositive(callback);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
    }

    /**
     * Shows the series switcher as a fragment dialog for the given asset, starting at the given
     * season and episode positions. The switch result goes to iSwitchCallBack.
     */
    public void switchSeriesDialog(FragmentActivity activity, ZalvezaAsset asset, int mPlayerSeasonPos, int mPlayerEpisodePos, ISwitchCallBack iSwitchCallBack) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            SwitchSeriesDialog dialog = SwitchSeriesDialog.newInstance(asset, mPlayerSeasonPos, mPlayerEpisodePos);
            // Checked again because, below API 17, the guard above lets a null activity through,
            // and getSupportFragmentManager() needs a real activity.
            if (activity != null) {
                dialog.show(activity.getSupportFragmentManager(), null);
                // The callback is attached after show(). show() only commits a fragment
                // transaction, which runs later on the main thread, so the callback is set before
                // the fragment is created.
                dialog.setISwitchCallBack(iSwitchCallBack);
            }
        }
    }

    /**
     * The chosen subtitle is held in the instance field "subtitle", which is cleared when the
     * dialog opens. If the dialog closes without a click, the callback receives null. Note that
     * the model is passed as data and "item_selected" as the action.
     */
    public void chooseSubtitleDialog(Activity activity, List<ModelSubtitle> listSubtitle, final ICallBack iCallBack) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            subtitle = null;

            final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(activity.getString(R.string.txt_choose_subtitle))
                    .adapter(new AdaptorSubtitles(listSubtitle, new ICallBack() {
                        @Override
                        public void onCallBack(Object ref, Object data, Object action) {
                            if (ref instanceof AdaptorSubtitles
                                    && action.equals("item_clicked")) {
                                subtitle = (ModelSubtitle) data;
                            }
                        }
                    }), null)
                    .autoDismiss(true)
                    .positiveText(activity.getResources().getString(android.R.string.ok))
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        // Runs on any close: OK, back key or outside touch. Each one reports the
                        // current value of the shared subtitle field.
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (iCallBack != null) {
                                iCallBack.onCallBack(DialogsManager.this, subtitle, "item_selected");
                            }
                        }
                    })
                    .build();

            // The window attributes below are changed only after show(), once the dialog window
            // exists and holds its shown values.
            dialog.show();

            // The width comes from DisplayUtils instead of the window, so the dialog spans the
            // full screen width, while its height keeps the window's current value.
            int screenWidth = DisplayUtils.getInstance().getScreenWidth();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // copyFrom keeps every other attribute of the shown window, so only width, height, x
            // and the dim level are overridden.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = screenWidth;
            lp.height = dialog.getWindow().getAttributes().height;
            lp.x = screenWidth / 2;
            // dimAmount takes effect together with FLAG_DIM_BEHIND below. Its range is 0 (no
            // dimming) to 1 (fully dark), so 0.1 leaves the content behind mostly visible.
            lp.dimAmount = 0.1f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
    }

    /**
     * Asks before deleting a download, with the video name put into the localized text in place of
     * "{name}". For example, "Delete {name}?" with "Movie" becomes "Delete Movie?". videoName must
     * not be null, because String.replace throws NullPointerException on a null argument.
     */
    public void deleteMyDownloads(final Activity activity, String videoName, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            //get video name replace with string
            String description = activity.getString(R.string.txt_mydownload_delete_confirmation_description).replace("{name}", videoName);
            // Only Yes is wired to the callback. Cancel, back and outside touches close the dialog
            // through the builder's defaults without telling the caller.
            new MaterialDialog.Builder(activity)
                    .title(R.string.txt_mydownload_delete_confirmation_title)
                    .content(description)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.cancel)
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .show();

        }
    }


    /**
     * Reuses the delete confirmation title and Yes and Cancel buttons. Only Yes reaches the
     * callback.
     */
    public void serverNotRespondingStage1(final Activity activity, String videoName, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {

            String description = "Something went wrong please reset again ".replace("{name}", videoName);
            // Close rules are the same as in deleteMyDownloads: anything other than Yes closes
            // silently.
            new MaterialDialog.Builder(activity)
                    .title(R.string.txt_mydownload_delete_confirmation_title)
                    .content(description)
                    .positiveText(android.R.string.yes)
                    .negativeText(android.R.string.cancel)
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .onPositive(callback)
                    .show();

        }
    }

    /**
     * Three buttons share the callback, which receives POSITIVE for rate now, NEUTRAL for later
     * and NEGATIVE for no thanks. Back and outside touches close it without a call.
     */
    public void rateUsDialog(final Activity activity, final MaterialDialog.SingleButtonCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                || activity != null && !activity.isDestroyed()) {
            //open a material dialogs
            new MaterialDialog.Builder(activity)
                    .title(R.string.txt_dialog_rateapp_title)
                    .content(R.string.txt_dialog_rateapp_message)
                    .positiveText(R.string.txt_rate_now)
                    .neutralText(R.string.txt_later)
                    .negativeText(R.string.txt_no_thanks)
                    .titleColor(Color.GRAY)
                    .contentColor(Color.GRAY)
                    .backgroundColor(Color.WHITE)
                    .positiveColor(Color.GRAY)
                    .negativeColor(Color.GRAY)
                    .neutralColor(Color.GRAY)
                    .onPositive(callback)
                    .onNegative(callback)
                    .onNeutral(callback)
                    .show();
        }
    }

    /**
     * Opens a run of dialogs one after another with null callbacks. Each new dialog opens over the
     * earlier ones, and button presses only close them. The pickers, the switcher and some notices
     * are not part of the run.
     */
    public void testDialogs(Activity activity) {
        rateUsDialog(activity, null);
        serverNotRespondingStage1(activity, "", null);
        deleteMyDownloads(activity, "", null);
        // This cast and the next throw ClassCastException when the activity is not a
        // FragmentActivity, and then none of the later dialogs are shown.
        dxbPromotionDialog((FragmentActivity) activity, null);
        selectVideoQualityDialog((FragmentActivity) activity, 0, null);
        menaRegionDialog(activity, null);
        integrityCheckedOnly(activity, null);
        signedUsersOnly(activity, null);
        premiumMembersOnly(activity, null);
        tooManyDevices(activity, null);
        parentalControl(activity, null);
        playbackSessionNotExist(activity, null);
        videoNotAvailableInYourRegion(activity, null);
        // Passes true, so this dialog can also be closed by an outside touch.
        noNetworkAvailability(activity, true, null);
        contentExpiredDialog(activity);
        playbackSessionDisabled(activity, null);
        videoInaccessible(activity, null);
        playbackSessionExpiredDialog(activity, null);
        playbackGenericMessageDialog(activity, null);
        genericMessageDialog(activity, null);
    }

}
