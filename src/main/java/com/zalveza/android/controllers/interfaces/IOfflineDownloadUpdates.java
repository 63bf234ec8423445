/*
 * Two download status callbacks, one for movies and one for TV episodes that also carries a season
 * index.
 */
package com.zalveza.android.controllers.interfaces;

public interface IOfflineDownloadUpdates {
    void onOfflineDownloadMoviesUpdates(Object object, Object downloadObj, String status);

    void onOfflineDownloadTvShowsUpdates(Object tvShowParentObject, Object tvShowEpisodeObject, String status, int seasonIndex);
}
