/*
 * Chooses which video and subtitle of an asset to play, then fetches the encoded playback data for
 * that video. Both getVideoParams overloads call getVideoParam, which runs assetsManagement on a
 * worker thread. That step picks audio and subtitle from the saved PreferenceUtil languages, or
 * opens a selection dialog on the UI thread when they don't match. The chosen video's id then goes
 * to ApiDataManager.encodePlayBackUrl, and only a successful, non-null result reaches the
 * IGetEncodedAssetCallBack. Choices made along the way are written back as the saved audio and
 * subtitle languages.
 */
package com.zalveza.android.controllers.utils;

import android.support.v4.app.FragmentActivity;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.video.PlayVideo;
import com.zalveza.android.controllers.interfaces.IAudioSubtitleCallBack;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.IGetEncodedAssetCallBack;
import com.zalveza.android.controllers.interfaces.IVideoSubtitleSelectionCallBack;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.dialogs.DialogsManager;

import java.util.ArrayList;
import java.util.List;

public class ContentManager {

    /**
     * Movie entry point with positions 0 and 0 and the dialog flag false, so a series passed here
     * plays season 0, episode 0.
     */
    public static void getVideoParams(ZalvezaAsset asset, VideoType videoType, IGetEncodedAssetCallBack iCallBack, FragmentActivity activity) {
        getVideoParam(asset, videoType, iCallBack, activity, 0, 0, false);
    }

    /**
     * Series entry point; the positions index the asset's seasons and that season's episodes
     * unless isFromSeasonEpisodeDialog is true, which forces 0 and 0.
     */
    public static void getVideoParams(ZalvezaAsset asset, VideoType videoType, IGetEncodedAssetCallBack iCallBack, FragmentActivity activity, int playerSeasonPosition, int playerEpisodePosition, boolean isFromSeasonEpisodeDialog) {

        getVideoParam(asset, videoType, iCallBack, activity, playerSeasonPosition, playerEpisodePosition, isFromSeasonEpisodeDialog);
    }

    /**
     * Resolves the selected video and subtitle and passes them, with the encoded playback data, to the callback.
     */
    private static void getVideoParam(ZalvezaAsset asset, VideoType videoType, IGetEncodedAssetCallBack iCallBack, FragmentActivity activity, int playerSeasonPosition, int playerEpisodePosition, boolean isFromSeasonEpisodeDialog) {

        assetsManagement(asset, videoType, playerSeasonPosition, playerEpisodePosition, isFromSeasonEpisodeDialog, activity, new IVideoSubtitleSelectionCallBack() {
            @Override
            public void onCallBack(ModelVideo selectedVideo, ModelSubtitle selectedSubtitle, String from) {

                // A selection without a video id is dropped, so no encoding request is made and no
                // callback fires.
                if (selectedVideo != null && !ZalvezaUtils.stringEmpty(selectedVideo.getId())) {

                    // encode play back url
                    ApiDataManager.getInstance().encodePlayBackUrl(selectedVideo.getId(), activity, new ICallBack() {
                        @Override
                        public void onCallBack(Object ref, Object data, Object action) {

                            // A non-success action is ignored, so the caller gets no callback; on
                            // success the selection tag from the first stage passes through
                            // unchanged.
                            if (action.equals(ApiDataManager.SUCCESS)) {
                                PlayVideo encodingResponsePlayManifestUrl = (PlayVideo) data;

                                if (encodingResponsePlayManifestUrl != null && iCallBack != null) {
                                    iCallBack.onCallBack(selectedVideo, selectedSubtitle, encodingResponsePlayManifestUrl, from);
                                }
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Picks the audio and subtitle to play, asking the user when the saved preferences don't match.
     */
    private static void assetsManagement(final ZalvezaAsset asset, final VideoType type, final int playerSeasonPosition, final int playerEpisodePosition, final boolean isFromSeasonEpisodeDialog, final FragmentActivity mActivity, final IVideoSubtitleSelectionCallBack iVideoSubtitleSelectionCallBack) {

        // If the activity, callback, asset or asset type is missing, nothing runs and no callback
        // ever fires.
        if (mActivity != null && iVideoSubtitleSelectionCallBack != null && asset != null && !ZalvezaUtils.stringEmpty(asset.getType())) {

            // The preference-matched callback fires from this worker thread, so the encoding
            // request also starts here; only the dialog path switches to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    List<ModelVideo> mListVideos = new ArrayList<>();

                    // These defaults are passed on when nothing replaces them; for example, a
                    // trailer request with no trailer video receives this empty ModelVideo.
                    ModelVideo mSelectedAudio = new ModelVideo();

                    ModelSubtitle mSelectedSubtitle = new ModelSubtitle();

                    ModelVideo mTrailerVideo = new ModelVideo();


                    String videoType = asset.getType();

                    // Types other than movie and tv_series leave the list empty, so the emptiness
                    // check below stops everything.
                    if (videoType.equalsIgnoreCase("movie")) {
                        mListVideos = asset.getVideos();
                    } else if (videoType.equalsIgnoreCase("tv_series")) {

                        /**
                         * When called from the episode dialog, the season and episode positions are ignored.
                         * Get video list from 0 season, 0 episode position
                         */
                        int mPlayerSeasonPos = 0, mPlayerEpisodePos = 0;

                        if (!isFromSeasonEpisodeDialog) {
                            mPlayerSeasonPos = playerSeasonPosition;
                            mPlayerEpisodePos = playerEpisodePosition;
                        }

                        // The positions must be valid indexes into the seasons list and that
                        // season's episodes list.
                        mListVideos = asset.getSeasons().get(mPlayerSeasonPos).getEpisodes().get(mPlayerEpisodePos).getVideos();
                    }

                    if (mListVideos != null && !mListVideos.isEmpty()) {

                        // insert none subtitle if does not exist in subtitle list
                        {
                            // Each video gets the localized none subtitle at index 0 unless one
                            // already exists (matched ignoring case), so every get(0) below finds
                            // an entry.
                            for (int i = 0; i < mListVideos.size(); i++) {
                                boolean isNoneAvailable = false;

                                for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {

                                    if (mListVideos.get(i).getSubtitles().get(j).getLanguage().equalsIgnoreCase(mActivity.getString(R.string.txt_none))) {
                                        isNoneAvailable = true;
                                    }
                                }

                                if (!isNoneAvailable) {
                                    mListVideos.get(i).getSubtitles().add(0, new ModelSubtitle().setLanguage(mActivity.getString(R.string.txt_none)));
                                }
                            }
                        }

                        String selectedAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();

                        if (selectedAudioIso != null) {

                            boolean isAudioMatched = false;
                            boolean isSubtitleMatched = false;

                            // A lone video is taken whatever its language, and its language
                            // becomes the saved audio preference.
                            if (mListVideos.size() == 1) {

                                isAudioMatched = true;

                                mSelectedAudio = mListVideos.get(0);
                                // A lone trailer is the trailer a trailer request plays.
                                if (mSelectedAudio.getType().equalsIgnoreCase("trailer")) {
                                    mTrailerVideo = mSelectedAudio;
                                }

                                PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());

                                String selectedSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                // With a saved subtitle language the last match wins. Without one,
                                // index 0 is taken but isSubtitleMatched stays false, so the
                                // dialog still opens unless this is a trailer request.
                                if (selectedSubtitleIso != null) {
                                    for (int j = 0; j < mListVideos.get(0).getSubtitles().size(); j++) {

                                        if (mListVideos.get(0).getSubtitles().get(j).getLanguage().equalsIgnoreCase(selectedSubtitleIso)) {
                                            mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(j);
                                            isSubtitleMatched = true;
                                        }
                                    }
                                } else {
                                    mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(0);
                                }

                                // This runs whether or not a subtitle matched; with no match it
                                // stores the language of the default ModelSubtitle created above.
                                PreferenceUtil.getInstance().setSelectedSubtitleIso(mSelectedSubtitle.getLanguage());

                            } else {

                                // With several videos, trailers are set aside for trailer requests
                                // (the last one wins) and the rest are compared with the saved
                                // audio language; if several match, the last match is kept.
                                for (int i = 0; i < mListVideos.size(); i++) {

                                    if (!mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {

                                        if (mListVideos.get(i).getLanguage().equalsIgnoreCase(selectedAudioIso)) {

                                            mSelectedAudio = mListVideos.get(i);

                                            isAudioMatched = true;

                                            String selectedSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                            // Same subtitle matching as the single-video case,
                                            // applied to the matched audio video.
                                            if (selectedSubtitleIso != null) {
                                                for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {

                                                    if (mListVideos.get(i).getSubtitles().get(j).getLanguage().equalsIgnoreCase(selectedSubtitleIso)) {
                                                        mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(j);
                                                        isSubtitleMatched = true;
                                                    }
                                                }
                                            } else {
                                                mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(0);
                                            }
                                        }

                                    } else {
                                        mTrailerVideo = mListVideos.get(i);
                                    }

                                }

                            }

                            // Example: saved audio en and subtitle fr, with videos en and ar where
                            // en offers fr; both match, so the callback fires directly with
                            // MatchedAudio. A trailer request always takes this branch, with
                            // whatever subtitle was found.
                            if ((isAudioMatched && isSubtitleMatched) || type == VideoType.TRAILER) {

                                if (iVideoSubtitleSelectionCallBack != null) {
                                    iVideoSubtitleSelectionCallBack.onCallBack((type == VideoType.TRAILER ? mTrailerVideo : mSelectedAudio), mSelectedSubtitle, "MatchedAudio");
                                }

                            } else {
                                // Otherwise the user chooses, from lists that already contain the
                                // none subtitle.
                                audioSubtitleDialog(mActivity, iVideoSubtitleSelectionCallBack, mListVideos);
                            }

                        } else {
                            // With no saved audio language, a trailer request takes the first
                            // trailer video and any other request goes to the dialog.
                            if (type == VideoType.TRAILER) {
                                for (int i = 0; i < mListVideos.size(); i++) {
                                    if (mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {
                                        mTrailerVideo = mListVideos.get(i);
                                        break;
                                    }
                                }

                                if (iVideoSubtitleSelectionCallBack != null) {
                                    // Here type is always TRAILER, so the trailer video goes out
                                    // with the default empty subtitle.
                                    iVideoSubtitleSelectionCallBack.onCallBack((type == VideoType.TRAILER ? mTrailerVideo : mSelectedAudio), mSelectedSubtitle, "MatchedAudio");
                                }
                            } else {
                                audioSubtitleDialog(mActivity, iVideoSubtitleSelectionCallBack, mListVideos);
                            }
                        }
                    }

                }
            }).start();


        }

    }

    /**
     * Audio Subtitle Selection Dialog
     */
    private static void audioSubtitleDialog(final FragmentActivity mActivity, final IVideoSubtitleSelectionCallBack iVideoSubtitleSelectionCallBack, final List<ModelVideo> mListVideos) {

        if (mActivity != null) {
            // The dialog must be shown on the UI thread, since assetsManagement calls this method
            // from its worker thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListVideos != null && !mListVideos.isEmpty()) {

                        DialogsManager.getInstance().selectAudioSubtitleDialog(mActivity, iVideoSubtitleSelectionCallBack != null, mListVideos, new IAudioSubtitleCallBack() {
                            @Override
                            public void onCallBack(Object ref, Object audio, Object subtitle, Object action) {

                                // A dismissal without a choice does nothing, so no callback fires
                                // and the playback flow stops there.
                                if (ref instanceof DialogsManager && action.equals("dialog_dismissed")) {

                                } else if (ref instanceof DialogsManager && action.equals("audio_subtitle_selection")) {


                                    // A null audio choice is ignored entirely, and the preferences
                                    // are left untouched.
                                    if (audio != null) {

                                        ModelVideo mSelectedAudio = (ModelVideo) audio;

                                        ModelSubtitle mSelectedSubtitle = (ModelSubtitle) subtitle;

                                        // A missing subtitle choice is treated as the localized
                                        // none entry.
                                        if (mSelectedSubtitle == null) {
                                            mSelectedSubtitle = new ModelSubtitle().setLanguage(mActivity.getString(R.string.txt_none));
                                        }

                                        /**
                                         * Get Previous Audio & Subtitle
                                         */
                                        String prefAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();
                                        String prefSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                        /**
                                         * Save Audio & Subtitle
                                         */
                                        PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());

                                        // Falls back to none when the chosen subtitle has no
                                        // language.
                                        String subtitleIso = mActivity.getString(R.string.txt_none);

                                        if (mSelectedSubtitle != null && mSelectedSubtitle.getLanguage() != null) {
                                            subtitleIso = mSelectedSubtitle.getLanguage();
                                        }

                                        // Both choices are saved first; the callback below tells
                                        // what changed. Example: saved en and none, picking ar and
                                        // fr gives ChangeAudioSubtitle, ar and none ChangeAudio,
                                        // en and fr ChangeSubtitle, en and none MatchedAudio.
                                        PreferenceUtil.getInstance().setSelectedSubtitleIso(subtitleIso);

                                        /**
                                         * Update Both Audio & Subtitle
                                         */
                                        if (prefAudioIso != null && mSelectedAudio != null && prefSubtitleIso != null && mSelectedSubtitle != null &&
                                                !prefAudioIso.equalsIgnoreCase(mSelectedAudio.getLanguage()) && !prefSubtitleIso.equalsIgnoreCase(mSelectedSubtitle.getLanguage())) {

                                            // Reached only when both previous values were saved
                                            // and both differ from the new choice, ignoring case.
                                            ZalvezaUtils.showLogs("Audio & Subtitle Changed" + "\nAudio: " + mSelectedAudio.getLanguage() + " Subtitle: " + mSelectedSubtitle.getLanguage());

                                            if (iVideoSubtitleSelectionCallBack != null) {
                                                iVideoSubtitleSelectionCallBack.onCallBack(mSelectedAudio, mSelectedSubtitle, "ChangeAudioSubtitle");
                                            }

                                            /**
                                             * Only Update Audio
                                             */
                                        } else if (prefAudioIso != null && mSelectedAudio != null && !prefAudioIso.equalsIgnoreCase(mSelectedAudio.getLanguage())) {

                                            // The audio differs, and the subtitle may differ too
                                            // when no subtitle preference was saved before.
                                            ZalvezaUtils.showLogs("Audio Changed" + "\nAudio: " + mSelectedAudio.getLanguage());

                                            if (iVideoSubtitleSelectionCallBack != null) {
                                                iVideoSubtitleSelectionCallBack.onCallBack(mSelectedAudio, mSelectedSubtitle, "ChangeAudio");
                                            }

                                            /**
                                             * Only Update Subtitle
                                             */
                                        } else if (prefSubtitleIso != null && mSelectedSubtitle != null && !prefSubtitleIso.equalsIgnoreCase(mSelectedSubtitle.getLanguage())) {

                                            ZalvezaUtils.showLogs("Subtitle Changed" + "\nSubtitle: " + mSelectedSubtitle.getLanguage());

                                            if (iVideoSubtitleSelectionCallBack != null) {
                                                iVideoSubtitleSelectionCallBack.onCallBack(mSelectedAudio, mSelectedSubtitle, "ChangeSubtitle");
                                            }

                                            /**
                                             * The saved choice confirmed, or none saved before
                                             */
                                        } else if (iVideoSubtitleSelectionCallBack != null) {
                                            // Also reached when no audio preference was saved
                                            // before, so a first choice reports MatchedAudio
                                            // unless the saved subtitle changed.
                                            iVideoSubtitleSelectionCallBack.onCallBack(mSelectedAudio, mSelectedSubtitle, "MatchedAudio");
                                        }

                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

    }


}
