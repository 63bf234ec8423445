package com.zalveza.android.controllers.interfaces;

public interface IGetDownloadableUrlCallBack {
    /**
     * Overload for an episode, that also carries its season and episode positions.
     */
    void onCallBack(String downloadableUrl, String language, String duration, String expiryTime, String profile, String videoId, int seasonPosition, int episodePosition);
    void onCallBack(String downloadableUrl, String language, String duration, String expiryTime, String profile, String videoId);
}
