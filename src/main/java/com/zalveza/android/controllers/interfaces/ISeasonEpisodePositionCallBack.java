package com.zalveza.android.controllers.interfaces;

public interface ISeasonEpisodePositionCallBack {
    /**
     * Reports the chosen season and episode positions with the episode.
     */
    void onCallBack(int seasonPosition, int episodePosition, Object episode);
}
