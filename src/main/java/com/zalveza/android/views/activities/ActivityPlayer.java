/*
 * Hosts FragmentPlayer full screen for the PlayerAsset passed in the "PlayerAsset" intent extra.
 * It hides the action bar and, on Lollipop and later, marks the window secure. When the player
 * fragment asks for the next episode, or the post-play fragment picks a related title, a new
 * PlayerAsset is built and the current fragment is replaced with a new FragmentPlayer in the same
 * container.
 */
package com.zalveza.android.views.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.fragments.FragmentPlayer;
import com.zalveza.android.views.fragments.PostPlayFragment;

public class ActivityPlayer extends BaseFragmentActivity implements PostPlayFragment.OnPostPlayCallBack, FragmentPlayer.OnNextEpisodeCallBack {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout with the cast mini controller is used only when the device supports the cast
        // feature; otherwise the variant without it is used.
        setContentView(ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(this) ? R.layout.activity_player : R.layout.activity_player_without_mini_controller);

        // Mark the window secure so the playback can't be captured
        if (ZalvezaUtils.getDeviceAndroidVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // If the extra is missing, this is null and is handed to the fragment as is.
        PlayerAsset playerAsset = getIntent().getParcelableExtra("PlayerAsset");

        // replace, not add, means a recreated activity swaps in a fresh player fragment instead of
        // stacking a second one in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_player_fragment_container, FragmentPlayer.newInstance(playerAsset)).commit();

    }

    @Override
    public void loadFragments() {

    }

    @Override
    public void onNextEpisodeCallBack(ZalvezaAsset nextEpisodeAsset, int nextEpisodeSeasonPosition, int nextEpisodePosition) {
        // A null asset means there is no next episode, so the current player stays as it is.
        if (nextEpisodeAsset != null) {
            //  play next episode with the required details
            playTVSeriesVideo(nextEpisodeAsset, nextEpisodeSeasonPosition, nextEpisodePosition);

        }
    }

    @Override
    public void onPostPlayCallBack(ZalvezaAsset asset) {
        if (asset != null) {
            //  play related video
            playMovieVideo(asset);


        }
    }

    /**
     * Builds a MOVIE playback from position 0 and turns empty titles and descriptions into empty
     * strings before replacing the current player.
     */
    private void playMovieVideo(ZalvezaAsset asset) {


        if (asset != null) {

            PlayerAsset playerAsset = new PlayerAsset().setAsset(asset).setVideoTitle(ZalvezaUtils.stringEmpty(asset.getTitle()) ? "" : asset.getTitle()).setVideoDescription(ZalvezaUtils.stringEmpty(asset.getDescription()) ? "" : asset.getDescription()).setVideoPosition(0).setVideoType(VideoType.MAIN).setVideoCategory(VideoCategory.MOVIE);

            getSupportFragmentManager().beginTransaction().replace(R.id.ll_player_fragment_container, FragmentPlayer.newInstance(playerAsset)).commit();


        }
    }

    /**
     * Looks up the episode only to get its title and description. If the lookup throws, for
     * example because a position is out of range, the error is logged to Crashlytics and both
     * texts fall back to empty. The season and episode positions are still passed to the new
     * player.
     */
    private void playTVSeriesVideo(ZalvezaAsset asset, int seasonPosition, int episodePosition) {

        if (asset != null) {

            AssetEpisode assetEpisode = null;

            if (asset != null) {
                try {

                    assetEpisode = asset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition);


                } catch (Exception e) {

                    e.printStackTrace();

                    Crashlytics.logException(e);

                    assetEpisode = null;
                }
            }

            // The category SEASON, together with the selected positions, tells the player which
            // episode of the asset to play.
            PlayerAsset playerAsset = new PlayerAsset().setAsset(asset).setVideoTitle(assetEpisode != null && !ZalvezaUtils.stringEmpty(assetEpisode.getTitle()) ? assetEpisode.getTitle() : "").setVideoDescription(assetEpisode != null && !ZalvezaUtils.stringEmpty(assetEpisode.getDescription()) ? assetEpisode.getDescription() : "").setVideoPosition(0).setSelectedSeasonPosition(seasonPosition).setSelectedEpisodePosition(episodePosition).setVideoType(VideoType.MAIN).setVideoCategory(VideoCategory.SEASON);

            getSupportFragmentManager().beginTransaction().replace(R.id.ll_player_fragment_container, FragmentPlayer.newInstance(playerAsset)).commit();

        }
    }
}
