/*
 * Gates video downloads on sign-in and subscription state, picks a downloadable URL through an
 * audio-and-profile dialog, and manages the list of downloaded assets stored through
 * PreferenceUtil. The URL path runs from getVideoDownloadUrls through the downloadable-profiles
 * request to audioDownloadProfilesDialog, and ends in an IGetDownloadableUrlCallBack. Each list
 * helper reads the whole stored list, then searches or changes it, and saves it back when changed.
 * Deleting also removes the matching asset folder on disk. A stored entry with both a season id
 * and an episode id is handled as a TV episode; any other entry is handled as a movie.
 */
package com.zalveza.android.controllers.utils;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelDownloadsVideos;
import com.zalveza.android.api.models.asset.ModelDownloadsVideosOptions;
import com.zalveza.android.controllers.interfaces.IAudioDownloadableProfilesCallBack;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.IGetDownloadableUrlCallBack;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.ModelDownloadedAsstsIds;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.views.dialogs.DialogsManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class DownloadManager {

    /**
     * Season and episode positions default to 0; they are read only for tv_series assets.
     */
    public static void getVideoDownloadUrls(ZalvezaAsset zalvezaAsset,
                                            IGetDownloadableUrlCallBack iCallBack, FragmentActivity activity) {
        getVideoDownloadUrl(zalvezaAsset, iCallBack, activity, 0, 0);
    }

    public static void getVideoDownloadUrls(ZalvezaAsset zalvezaAsset,
                                            IGetDownloadableUrlCallBack iCallBack, FragmentActivity activity,
                                            int playerSeasonPosition, int playerEpisodePosition) {
        getVideoDownloadUrl(zalvezaAsset, iCallBack, activity, playerSeasonPosition, playerEpisodePosition);
    }

    private static void getVideoDownloadUrl(final ZalvezaAsset zalvezaAsset,
                                            final IGetDownloadableUrlCallBack iCallBack, final FragmentActivity activity,
                                            int playerSeasonPosition, int playerEpisodePosition) {
        // There are three outcomes. When getUserSignInState is false, a sign-in or sign-up dialog
        // appears. With a stored profile whose subscription status is null or "free", an upgrade
        // dialog appears. Everyone else, including a signed-in user with no stored profile, goes
        // on to fetch download profiles.
        if (!PreferenceUtil.getInstance().getUserSignInState()) {
            DialogsManager.getInstance().signedUsersOnly(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                    // The asset id is passed on to the sign-in or sign-up screen.
                    if (DialogAction.POSITIVE == dialogAction) {
                        StartActivitiesUtils.startSignInScreen(activity, false, zalvezaAsset.getId(), true);
                    } else if (DialogAction.NEGATIVE == dialogAction) {
                        StartActivitiesUtils.startSignUpScreen(activity, false, zalvezaAsset.getId(), true);
                    }
                }
            });
        } else if (PreferenceUtil.getInstance().getUserProfile() != null && (PreferenceUtil.getInstance().getUserProfile().getSubscription_status() == null || PreferenceUtil.getInstance().getUserProfile().getSubscription_status().equalsIgnoreCase("free"))) {
            DialogsManager.getInstance().premiumMembersOnly(activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (DialogAction.POSITIVE == which) {
                        StartActivitiesUtils.startUpgradeMySubscriptionPage(activity, false);
                    }
                }
            });
        } else {
            String _id = "";
            // The positions stay -1 unless the type is tv_series.
            int mPlayerSeasonPos = -1;
            int mPlayerEpisodePos = -1;
            final String videoType = zalvezaAsset.getType();

            // A movie is requested under its own id. A tv_series is requested under the id of the
            // episode at the given positions, so both positions must be in range for getSeasons
            // and getEpisodes. Any other type keeps the initial _id.
            if (videoType.equalsIgnoreCase("movie")) {
                _id = zalvezaAsset.getId();
            } else if (videoType.equalsIgnoreCase("tv_series")) {
                mPlayerSeasonPos = playerSeasonPosition;
                mPlayerEpisodePos = playerEpisodePosition;
                _id = zalvezaAsset.getSeasons().get(mPlayerSeasonPos).getEpisodes().get(mPlayerEpisodePos).getId();
            }

            if (!ZalvezaUtils.stringEmpty(_id)) {
                // Final copies are needed because the anonymous callbacks below capture them.
                final int finalMPlayerSeasonPos = mPlayerSeasonPos;
                final int finalMPlayerEpisodePos = mPlayerEpisodePos;
                ApiDataManager.getInstance().getDownloadableProfiles(_id, activity, new ICallBack() {
                    @Override
                    public void onCallBack(Object reference, Object data, Object action) {
                        ArrayList<ModelDownloadsVideos> mProfiles = (ArrayList<ModelDownloadsVideos>) data;

                        // A null profile list ends the flow without any callback.
                        if (mProfiles != null) {
                            // Example: if the profile at index 2 matches a non-downloadable video,
                            // it is removed and i steps back, so the profile that shifted into
                            // index 2 is checked next. An exception stops the pruning, and the
                            // list as it stands is still offered.
                            try {
                                // A profile goes when the asset's video of the same id is not
                                // downloadable.
                                for (int i = 0; i < mProfiles.size(); i++) {
                                    for (int j = 0; j < zalvezaAsset.getVideos().size(); j++) {
                                        if (!zalvezaAsset.getVideos().get(j).isDownloadable() && zalvezaAsset.getVideos().get(j).getId().equals(mProfiles.get(i).getId())) {
                                            mProfiles.remove(i--);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            audioDownloadProfilesDialog(activity, mProfiles, new IAudioDownloadableProfilesCallBack() {
                                @Override
                                public void onCallBack(Object reference, Object audio, Object profile, Object action) {
                                    ModelDownloadsVideos mSelectedVideo
                                            = (ModelDownloadsVideos) audio;
                                    ModelDownloadsVideosOptions mSelectedProfile
                                            = (ModelDownloadsVideosOptions) profile;

                                    // iCallBack is reached only when the chosen video has an id
                                    // and the chosen profile has a URL; any other selection is
                                    // dropped.
                                    if (mSelectedVideo != null && !ZalvezaUtils.stringEmpty(mSelectedVideo.getId())
                                            && mSelectedProfile != null && !ZalvezaUtils.stringEmpty(mSelectedProfile.getUrl())) {
                                        ZalvezaUtils.showLogs("Profiles: " + mSelectedProfile.toString());
                                        if (iCallBack != null) {
                                            //Movie
                                            if (videoType.equalsIgnoreCase("movie"))
                                                iCallBack.onCallBack(mSelectedProfile.getUrl(), mSelectedVideo.getLanguage(), mSelectedVideo.getDuration()
                                                        , mSelectedVideo.getExpiry_timestamp(), mSelectedProfile.getLabel(), mSelectedVideo.getId());
                                            else
                                                //Tv Series
                                                iCallBack.onCallBack(mSelectedProfile.getUrl(), mSelectedVideo.getLanguage(), mSelectedVideo.getDuration()
                                                        , mSelectedVideo.getExpiry_timestamp(), mSelectedProfile.getLabel(), mSelectedVideo.getId(), finalMPlayerSeasonPos, finalMPlayerEpisodePos);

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

    /**
     * With a null or empty list no dialog is shown and the callback is never called.
     */
    public static void audioDownloadProfilesDialog(FragmentActivity activity, ArrayList<ModelDownloadsVideos> profilesVideo,
                                                   final IAudioDownloadableProfilesCallBack iAudioDownloadableProfilesCallBack) {
        if (profilesVideo != null && !profilesVideo.isEmpty()) {
            DialogsManager.getInstance().selectAudioDownloadProfilesDialog(activity, profilesVideo, new IAudioDownloadableProfilesCallBack() {
                @Override
                public void onCallBack(Object reference, Object audio, Object profile, Object action) {
                    // Only the selection event from DialogsManager is handled. The choice is saved
                    // as the preferred audio language and profile label, then forwarded with
                    // DownloadManager.class as reference and "ChangeAudioDownloadableProfile" as
                    // action.
                    if (reference instanceof DialogsManager && action.equals("audio_downloadable_profile_selection")) {
                        ModelDownloadsVideos mSelectedAudio
                                = (ModelDownloadsVideos) audio;
                        ModelDownloadsVideosOptions mSelectedProfile
                                = (ModelDownloadsVideosOptions) profile;

                        if (mSelectedAudio != null && mSelectedProfile != null) {
                            PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());
                            PreferenceUtil.getInstance().setSelectedDownloadableProfile(mSelectedProfile.getLabel());
                            ZalvezaUtils.showLogs("Audio & Downloadable Profile Changed\nAudio: " + mSelectedAudio.getLanguage() + " Profile: " + mSelectedProfile.getLabel());
                            if (iAudioDownloadableProfilesCallBack != null) {
                                iAudioDownloadableProfilesCallBack.onCallBack(DownloadManager.class, mSelectedAudio,
                                        mSelectedProfile, "ChangeAudioDownloadableProfile");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Entries with no asset id are skipped. An entry is deleted as a movie only when both its
     * season id and episode id are empty.
     */
    public static void deleteDownloadedVideoList(ArrayList<ModelDownloadedAsset> deletableDownloadedList) {
        for (int i = 0; i < deletableDownloadedList.size(); i++) {
            String assetId = deletableDownloadedList.get(i).getAssetId();
            if (!ZalvezaUtils.stringEmpty(assetId)) {
                String seasonId = deletableDownloadedList.get(i).getSeasonId();
                String episodeId = deletableDownloadedList.get(i).getEpisodeId();

                if (ZalvezaUtils.stringEmpty(seasonId) && ZalvezaUtils.stringEmpty(episodeId)) {
                    deleteDownloadedMovie(assetId);
                } else {
                    deleteDownloadedTVShow(assetId, seasonId, episodeId);
                }
            }
        }
    }

    public static void deleteDownloadedMovie(String assetId) {
        // Null season and episode ids select the movie branch in deleteDownloads.
        deleteDownloads(assetId, null, null);
    }

    public static void deleteDownloadedTVShow(String assetId, String seasonId, String episodeId) {
        deleteDownloads(assetId, seasonId, episodeId);
    }

    /**
     * Stored TV entries are matched on season id and episode id alone, without comparing the asset
     * id. Other entries are matched on getAssetId. With null season and episode ids, as
     * deleteDownloadedMovie passes, no TV entry matches, because equalsIgnoreCase(null) is false.
     * Each removal steps h back so the shifted entry is checked. The filtered list is saved before
     * the folder is deleted.
     */
    public static void deleteDownloads(String assetId, String seasonId, String episodeId) {
        ArrayList<ModelDownloadedAsset> downloadedList = PreferenceUtil.getInstance().getDownloadedAssets();
        for (int h = 0; h < downloadedList.size(); h++) {
            String assetSeasonId = downloadedList.get(h).getSeasonId();
            String assetEpisodeId = downloadedList.get(h).getEpisodeId();
            if (!ZalvezaUtils.stringEmpty(assetSeasonId) && !ZalvezaUtils.stringEmpty(assetEpisodeId)) {
                //TvSeries (Season & Episode must be checked)
                if (assetSeasonId.equalsIgnoreCase(seasonId) && assetEpisodeId.equalsIgnoreCase(episodeId)) {
                    downloadedList.remove(h--);
                }
            } else {
                //Movie (AssetId only)
                if (downloadedList.get(h).getAssetId().equalsIgnoreCase(assetId)) {
                    downloadedList.remove(h--);
                }
            }
        }
        PreferenceUtil.getInstance().setDownloadedAsset(downloadedList);
        // Both ids empty means a movie, and the folder call gets the asset id only; otherwise it
        // also gets the season and episode ids.
        if (ZalvezaUtils.stringEmpty(seasonId) && ZalvezaUtils.stringEmpty(episodeId)) {
            //movie
            FileUtil.deleteAssetFolder(AppContext.getInstance().getAppContext(), assetId);
        } else {
            //tvShow
            FileUtil.deleteAssetFolder(AppContext.getInstance().getAppContext(), assetId, seasonId, episodeId);
        }
    }

    public static ModelDownloadedAsset getDownloadedMovie(String assetId) {
        return getDownloads(assetId, null, null);
    }

    public static ModelDownloadedAsset getDownloadedTVShow(String assetId, String seasonId, String episodeId) {
        return getDownloads(assetId, seasonId, episodeId);
    }

    /**
     * Returns the first match or null. Movie entries are matched by the id of their embedded
     * ZalvezaAsset.
     */
    public static ModelDownloadedAsset getDownloads(String assetId, String seasonId, String episodeId) {
        ArrayList<ModelDownloadedAsset> downloadedList = PreferenceUtil.getInstance().getDownloadedAssets();
        for (int h = 0; h < downloadedList.size(); h++) {
            String assetSeasonId = downloadedList.get(h).getSeasonId();
            String assetEpisodeId = downloadedList.get(h).getEpisodeId();
            // TV entries match as in deleteDownloads, so a movie lookup with null ids passes over
            // them.
            if (!ZalvezaUtils.stringEmpty(assetSeasonId) && !ZalvezaUtils.stringEmpty(assetEpisodeId)) {
                //TvSeries (Season & Episode must be checked)
                if (assetSeasonId.equalsIgnoreCase(seasonId) && assetEpisodeId.equalsIgnoreCase(episodeId)) {
                    return downloadedList.get(h);
                }
            } else {
                //Movie (AssetId only)
                if (downloadedList.get(h).getZalvezaAsset().getId().equalsIgnoreCase(assetId)) {
                    return downloadedList.get(h);
                }
            }
        }
        return null;
    }

    public static void addNewDownloadedItem(ModelDownloadedAsset downloadedAsset) {
        // An empty stored list simply gains the new item. Otherwise the item is appended once for
        // each stored entry whose downloadable URL differs from its own, and the set copy below
        // merges those repeats.
        ArrayList<ModelDownloadedAsset> downloadedList = PreferenceUtil.getInstance().getDownloadedAssets();
        if (!downloadedList.isEmpty()) {
            for (int i = 0; i < downloadedList.size(); i++) {
                //Only download unique videos
                if (downloadedAsset != null && !downloadedAsset.getDownloadableUrl().equalsIgnoreCase(downloadedList.get(i).getDownloadableUrl())) {
                    downloadedList.add(downloadedAsset);
                }
            }
        } else {
            // No downloaded items, add new one to the empty list
            downloadedList.add(downloadedAsset);
        }
        //No duplicated items
        Set<ModelDownloadedAsset> downloadedHashSet = new LinkedHashSet<ModelDownloadedAsset>(downloadedList);
        ArrayList<ModelDownloadedAsset> downloadedArrayList = new ArrayList<>(downloadedHashSet);
        // The saved list has passed through the LinkedHashSet above. That copy drops entries equal
        // under ModelDownloadedAsset's equals, and repeated additions of the same object collapse
        // to one, keeping first-seen order.
        PreferenceUtil.getInstance().setDownloadedAsset(downloadedArrayList);
    }

    public static ArrayList<ModelDownloadedAsset> getDownloadedItems() {
        return PreferenceUtil.getInstance().getDownloadedAssets();
    }

    /**
     * Returns the PRDownloader status of the first stored entry whose asset id matches _id,
     * ignoring case. A null list, an empty list or no match gives Status.UNKNOWN.
     */
    public static Status getDownloadStatus(String _id) {
        ArrayList<ModelDownloadedAsstsIds> downloadedAsstsIds = PreferenceUtil.getInstance().getDownloadedContentList();
        if (downloadedAsstsIds != null && !downloadedAsstsIds.isEmpty()) {
            for (int i = 0; i < downloadedAsstsIds.size(); i++) {
                if (_id.equalsIgnoreCase(downloadedAsstsIds.get(i).getAssetId())) {
                    return PRDownloader.getStatus(downloadedAsstsIds.get(i).getDownloadedId());
                }
            }
        }
        return Status.UNKNOWN;
    }
}
