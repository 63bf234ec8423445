/*
 * Toggles an asset in the user's "bookmarks" list and reads watch progress from the
 * "recently_watched" list; both are found by title, ignoring case, in the UserListsResponse held
 * by the recent-watch observer. A toggle checks the cached list to choose add or remove and calls
 * ApiDataManager. On success it edits the cached list in place and calls notifyUpdate so observers
 * refresh. A volatile flag blocks repeat toggles until a success callback or a five-second timer
 * clears it. Progress lookups return milliseconds, and the episode lookup runs on an AsyncTask and
 * reports season and episode indexes through a callback.
 */
package com.zalveza.android.controllers.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.AssetSeason;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.ISeasonEpisodePositionCallBack;
import com.zalveza.android.utilities.ApiDataManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toggles the bookmarks list and reads progress from the cached user lists held by the
 * application's recent-watch observer. Every lookup casts the activity's application to
 * ZalvezaUtils.
 */
public class WatchedListManager {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static WatchedListManager INSTANCE = null;
    /**
     * Set while a toggle is in progress. It is cleared by the five-second timer or by a success
     * callback; failures leave it set until the timer fires.
     */
    volatile boolean isMyFlixTriggered = false;

    public static WatchedListManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WatchedListManager();
        }
        return (INSTANCE);
    }

    // region to add / remove from my flix
    public void myFavouriteButtonClicked(Activity activity, ICallBack iCallBack , ZalvezaAsset assetObj) {
        // Taps that arrive while a toggle is in progress are ignored.
        if(!isMyFlixTriggered) {
            isMyFlixTriggered = true;
            // The timer clears the flag on its own background thread and then cancels itself so
            // that thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isMyFlixTriggered = false;
                    timer.cancel();
                }
            }, 5000);

            UserProfile profile = PreferenceUtil.getInstance().getUserProfile();
            String userId = "";
            if (profile != null && !ZalvezaUtils.stringEmpty(profile.getUser_id())) {
                userId = profile.getUser_id();
            }
            String token = PreferenceUtil.getInstance().getAccessToken();
            String assetId = "";
            if (assetObj != null && !ZalvezaUtils.stringEmpty(assetObj.getId())) {
                assetId = assetObj.getId();
            }

            // Returns with no server call if the user id, asset id or token is missing. The flag
            // stays set, so taps in the next five seconds are still ignored.
            if (ZalvezaUtils.stringEmpty(userId) || ZalvezaUtils.stringEmpty(assetId) || ZalvezaUtils.stringEmpty(token))
                return;

            // Add or remove is chosen from the cached lists, not from the server.
            if(isFavourite(activity,assetObj)) {
                removeFromMyFavouriteList(activity, iCallBack, assetId, userId, token);
            }else {
                addToMyFavouriteList(activity, iCallBack, assetId, userId, token,assetObj);
            }
        }
    }

    /**
     * Checks the first list titled "bookmarks", ignoring case, for an asset with the same id, also
     * ignoring case. Returns false when the activity or asset is null, nothing is cached, or no
     * such list exists.
     */
    public boolean isFavourite(Activity activity, ZalvezaAsset assetObj){
        boolean isInMyFavourite = false;
        if(activity != null && assetObj != null) {
            UserListsResponse userListResponse = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().getValue();
            if (userListResponse != null && userListResponse.getUserLists() != null) {
                for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                    String listTitle = userListResponse.getUserLists().get(i).getTitle();
                    if (!ZalvezaUtils.stringEmpty(listTitle) && listTitle.equalsIgnoreCase("bookmarks")) {
                        UserList listMyFavourite = userListResponse.getUserLists().get(i);
                        for (int j = 0; j < listMyFavourite.getAssets().size(); j++) {
                            if (listMyFavourite.getAssets().get(j).getAsset_data().getId().equalsIgnoreCase(assetObj.getId())) {
                                isInMyFavourite = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        return isInMyFavourite;
    }




    // endregion
    // region to save watching lists


    public int getProgressLastInMillis(Activity activity,ZalvezaAsset assetObj,int seasonPosition,int episodePosition) {
        // Overload for series content: the indexes choose which season and episode's videos are
        // checked.
        return getProgressOfContentInMillis(activity , assetObj,seasonPosition,episodePosition);
    }

    public int getProgressLastInMillis(Activity activity,ZalvezaAsset assetObj) {
        // Passes -1 for both indexes, which suits movie entries, since those branches never read
        // the indexes.
        return getProgressOfContentInMillis(activity , assetObj,-1,-1);
    }

    /**
     * Scans the first "recently_watched" list. Movie entries match by asset id. Other entries must
     * also have an encoding task id equal to a video id of the episode at the given season and
     * episode index. Exceptions on that path, such as a bad index, are printed and the scan goes
     * on. Returns 0 when nothing matches.
     */
    public int getProgressOfContentInMillis(Activity activity,ZalvezaAsset assetObj,int seasonPosition,int episodePosition) {
        int lastContentPosition = 0;
        if (activity != null && assetObj != null) {
            UserListsResponse userListResponse = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().getValue();
            if (userListResponse != null && userListResponse.getUserLists() != null) {
                for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                    String listTitle = userListResponse.getUserLists().get(i).getTitle();
                    if (!ZalvezaUtils.stringEmpty(listTitle) && listTitle.equalsIgnoreCase("recently_watched")) {
                        UserList listRecentlyWatched = userListResponse.getUserLists().get(i);
                        for (int j = 0; j < listRecentlyWatched.getAssets().size(); j++) {
                            if (listRecentlyWatched.getAssets().get(j).getAsset_data().getType().equalsIgnoreCase("movie")) {
                                if (listRecentlyWatched.getAssets().get(j).getAsset_data().getId().equalsIgnoreCase(assetObj.getId())) {
                                    lastContentPosition = listRecentlyWatched.getAssets().get(j).getProgress();
                                    // For movies this break ends the scan of the list.
                                    break;
                                }
                            } else {
                                    try {
                                        if (listRecentlyWatched.getAssets().get(j).getAsset_data().getId().equalsIgnoreCase(assetObj.getId())) {
                                            for (int m = 0; m <  listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getVideos().size(); m++) {
                                                if (listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getVideos().get(m).getId().equalsIgnoreCase(listRecentlyWatched.getAssets().get(j).getEncoding_task_id())) {
                                                    lastContentPosition = listRecentlyWatched.getAssets().get(j).getProgress();
                                                    // This break leaves only the video loop, so a later
                                                    // matching entry in the list can overwrite the
                                                    // value.
                                                    break;
                                                }
                                            }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Progress is treated as seconds, so 95 gives 95000. The product is an int, which holds
        // progress up to 2147483 seconds.
        return lastContentPosition*1000;
    }

    /**
     * Runs in doInBackground, so the callback is called on a background thread, not the main
     * thread. It finds non-movie entries whose slug matches ignoring case and searches every
     * season, episode and video for the entry's encoding task id. The callback gets the zero-based
     * season and episode index of each hit; with no hit it is never called.
     */
    public void getEpisodeOfSeasonFromWatchRecentList( Activity activity , String assetSlug, ISeasonEpisodePositionCallBack iSeasonEpisodePositionCallBack) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                {
                    if (activity != null && assetSlug != null) {
                        UserListsResponse userListResponse = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().getValue();
                        if (userListResponse != null && userListResponse.getUserLists() != null) {
                            for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                                String listTitle = userListResponse.getUserLists().get(i).getTitle();
                                if (!ZalvezaUtils.stringEmpty(listTitle) && listTitle.equalsIgnoreCase("recently_watched")) {
                                    UserList listRecentlyWatched = userListResponse.getUserLists().get(i);
                                    for (int j = 0; j < listRecentlyWatched.getAssets().size(); j++) {
                                        if (!listRecentlyWatched.getAssets().get(j).getAsset_data().getType().equalsIgnoreCase("movie")) {
                                            try {
                                                if (listRecentlyWatched.getAssets().get(j).getAsset_data().getSlug().equalsIgnoreCase(assetSlug)) {
                                                    for (int k = 0; k < listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().size(); k++) {
                                                        for (int l = 0; l < listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(k).getEpisodes().size(); l++) {
                                                            for (int m = 0; m < listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(k).getEpisodes().get(l).getVideos().size(); m++) {
                                                                if (listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(k).getEpisodes().get(l).getVideos().get(m).getId().equalsIgnoreCase(listRecentlyWatched.getAssets().get(j).getEncoding_task_id())) {
                                                                    AssetEpisode episode = listRecentlyWatched.getAssets().get(j).getAsset_data().getSeasons().get(k).getEpisodes().get(l);
                                                                    if( iSeasonEpisodePositionCallBack != null)
                                                                        iSeasonEpisodePositionCallBack.onCallBack(k , l , episode );
                                                                    // This break leaves only the video loop, so other
                                                                    // matching episodes or entries can call the callback
                                                                    // again.
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                    break;
                                }
                            }
                        }
                    }
                    return null;
                }
            }
        };
        asyncTask.execute();
    }



    // endregion

    // region for server call

    private void addToMyFavouriteList(Activity activity, ICallBack iCallBack, String assetId, String userId, String token, ZalvezaAsset assetObj){
        ApiDataManager.getInstance().addToMyFavouriteList(userId, assetId, token, activity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                if (action.equals(ApiDataManager.SUCCESS)) {
                    UserListsResponse userListResponse = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().getValue();
                    if (userListResponse != null && userListResponse.getUserLists() != null) {
                        for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                            if (userListResponse.getUserLists().get(i).getTitle().equalsIgnoreCase("bookmarks")) {
                                userListResponse.getUserLists().get(i).getAssets().add(0, new BookmarkedAsset().setAsset_data(assetObj));
                                ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().notifyUpdate();
                                break;
                            }
                        }
                    }else
                        return;
                    if (iCallBack != null) {
                        iCallBack.onCallBack(WatchedListManager.this, "", "added_into_my_favourite_list");
                    }

                } else {
                    return;
                }
                isMyFlixTriggered = false;
                return;
            }
        });
    }

    /**
     * On SUCCESS, checks every list titled "bookmarks" and removes the first asset in each whose
     * id equals assetId ignoring case. It reports "removed_from_my_favourite_list" even when
     * nothing was removed. Non-success results or an empty cache return without a callback and
     * leave the flag set.
     */
    private void removeFromMyFavouriteList(Activity activity, ICallBack iCallBack, String assetId, String userId, String token){
        ApiDataManager.getInstance().removeFromMyFavouriteList(assetId, userId, token, activity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                if (action.equals(ApiDataManager.SUCCESS)) {
                    UserListsResponse userListResponse = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().getValue();
                    if (userListResponse != null && userListResponse.getUserLists() != null) {
                        for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                            if (userListResponse.getUserLists().get(i).getTitle().equalsIgnoreCase("bookmarks")) {
                                for (int j = 0; j < userListResponse.getUserLists().get(i).getAssets().size(); j++) {
                                    if (userListResponse.getUserLists().get(i).getAssets().get(j).getAsset_data().getId().equalsIgnoreCase(assetId)) {
                                        // Breaking right after the removal keeps the index shift
                                        // from making the loop skip or overrun an element.
                                        userListResponse.getUserLists().get(i).getAssets().remove(j);
                                        ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().notifyUpdate();
                                        break;
                                    }
                                }
                            }
                        }
                        if (iCallBack != null) {
                            iCallBack.onCallBack(WatchedListManager.this, "", "removed_from_my_favourite_list");
                        }
                    }else
                        return;

                }else
                    return;
                // Reached only on the success path; other paths rely on the timer to clear the
                // flag.
                isMyFlixTriggered = false;
            }
        });
    }
    // endregion
}
