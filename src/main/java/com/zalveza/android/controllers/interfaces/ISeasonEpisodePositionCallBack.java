package com.zalveza.android.controllers.interfaces;

public interface ISeasonEpisodePositionCallBack {
    /**
     * Reports the chosen season and episode positions with the selected show.
     */
    void onCallBack(int seasonPosition, int episodePosition, Object mSelectedTvShow);
}
