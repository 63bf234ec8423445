/*
 * Keeps one SimpleExoPlayer for the activity's lifetime. onCreate builds the player, its listener
 * and the on-screen controls, and onStartPlay, onChangeAudio and setSubtitles all go through play,
 * which rebuilds the media item and re-prepares from a position. The listener calls startTimer on
 * the first READY after each play, starts a next-episode checker for season content, and closes
 * the screen at the end. A Handler ticks the seek bar once a second and pauses while the user
 * drags. onStopPlay stops the timer, checker and player, onPause only pauses, and onDestroy
 * releases the player.
 */
package com.zalveza.android.views.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.zalveza.android.R;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.nextEpisode.NextEpisodeChecker;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;

import java.util.Collections;
import java.util.List;

/**
 * The DRM (DASH/Widevine) player: plays the session that ActivityBasePlayer creates on ExoPlayer,
 * with the session's license URL and auth XML, and the chosen subtitle side-loaded as WebVTT.
 */
public class ActivityExoPlayer extends ActivityBasePlayer {

    /**
     * Null once onDestroy has released it; the position getters and the ticker check for that.
     */
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    private NextEpisodeChecker mNextEpisodeChecker;
    /**
     * mOnFront is true between onResume and onPause. mReadyOnce lets the READY handling run once
     * per call to play, because the player can return to READY after each buffering.
     */
    private boolean mOnFront, mReadyOnce;
    private TextView mSubtitleView;
    private ImageButton mPauseButton;
    private SeekBar mProgress;
    /**
     * Created while the activity is built on the main thread, so the ticker runs where the SeekBar
     * may be touched.
     */
    private final Handler mProgressHandler = new Handler();

    private final Runnable mProgressTicker = new Runnable() {
        @Override
        public void run() {
            // The duration reads as zero until it is known, so the bar is left alone instead of
            // getting a max of zero. Millisecond positions are cast to int.
            if (mPlayer != null && getEndPosition() > 0) {
                mProgress.setMax((int) getEndPosition());
                mProgress.setProgress((int) getCurrentPosition());
            }
            // Reposts itself every time, so it runs until removeCallbacks in onStartTrackingTouch,
            // play or onDestroy.
            mProgressHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the video out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exo_player);
        mSubtitleView = (TextView) findViewById(R.id.exo_subtitle_text);
        mPauseButton = (ImageButton) findViewById(R.id.pc_bottom_container_pause);
        mProgress = (SeekBar) findViewById(R.id.pc_bottom_container_progress);

        // Kept in a field so play can set the preferred text language on it.
        mTrackSelector = new DefaultTrackSelector(this);
        mPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(mTrackSelector).build();
        mPlayer.setVideoSurfaceView((SurfaceView) findViewById(R.id.exo_surface));
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Example: READY, then BUFFERING after a seek, then READY again starts the timer
                // only on the first READY, because mReadyOnce stays true until the next play.
                if (state == Player.STATE_READY && !mReadyOnce) {
                    mReadyOnce = true;
                    startTimer();
                    if (playerAsset.getVideoCategory() == VideoCategory.SEASON) {
                        // Stops any checker left from an earlier preparation so two never poll the
                        // same player.
                        stopNextEpisodeChecker();
                        mNextEpisodeChecker = new NextEpisodeChecker(mPlayer, iNextEpisodeCallback);
                        mNextEpisodeChecker.start();
                    }
                } else if (state == Player.STATE_ENDED) {
                    finish();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                mPauseButton.setImageResource(isPlaying ? R.drawable.pc_bottom_player_bar_pause_selector : R.drawable.pc_bottom_player_bar_play_selector);
            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                ZalvezaUtils.showLogs("ExoPlayer error: " + error.getMessage());
                // Only network loss is handled. The position is stored in playerAsset, which
                // onStartPlay reads, so playback resumes there. Other errors are only logged.
                if (!ZalvezaUtils.isNetworkAccessible()) {
                    playerAsset.setVideoPosition((int) getCurrentPosition());
                    networkError(true);
                    startTimerForInternetConnectionListener();
                }
            }

            @Override
            public void onCues(@NonNull List<Cue> cues) {
                // Joins the text of all active cues, one per line, and skips cues without text. An
                // empty list clears the view.
                StringBuilder text = new StringBuilder();
                for (Cue cue : cues) {
                    if (cue.text != null) text.append(text.length() > 0 ? "\n" : "").append(cue.text);
                }
                mSubtitleView.setText(text);
            }
        });

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button icon changes through onIsPlayingChanged, not here.
                mPlayer.setPlayWhenReady(!mPlayer.getPlayWhenReady());
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the ticker while dragging so it does not move the thumb under the finger.
                mProgressHandler.removeCallbacks(mProgressTicker);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, because the ticker sets max to the duration, so it
                // goes straight to seekTo.
                mPlayer.seekTo(seekBar.getProgress());
                mProgressHandler.post(mProgressTicker);
            }
        });

        setupViews(findViewById(R.id.exo_player_root));
    }

    /**
     * Plays the current session from the given position, with the preferred subtitle side-loaded.
     */
    private void play(long positionMs) {
        // While casting, playback goes to the cast session and nothing is prepared locally.
        if (isChromeCastConnected()) {
            startCasting(true);
            return;
        }
        CreateSessionResponse session = playerAsset.getDrmInfo();
        if (session == null || ZalvezaUtils.stringEmpty(session.getPlaybackUrl())) {
            return;
        }
        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(session.getPlaybackUrl()));
        // DRM is set only when a non-empty Widevine main license URL exists; otherwise the stream
        // is played without DRM.
        if (session.getLicenseUrls() != null && session.getLicenseUrls().getWidevine() != null
                && !ZalvezaUtils.stringEmpty(session.getLicenseUrls().getWidevine().getMain())) {
            item.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(session.getLicenseUrls().getWidevine().getMain());
            if (!ZalvezaUtils.stringEmpty(session.getAuthXml())) {
                // The auth XML goes to the license server as the customdata request header.
                item.setDrmLicenseRequestHeaders(Collections.singletonMap("customdata", session.getAuthXml()));
            }
        }
        ModelSubtitle subtitle = getPreferredSubtitle();
        if (subtitle != null) {
            // ".vtt" is appended to the subtitle link. The language labels the side-loaded track
            // and also becomes the preferred text language, so the track selector picks that
            // track.
            item.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(Uri.parse(subtitle.getLink() + ".vtt"),
                    MimeTypes.TEXT_VTT, subtitle.getLanguage(), C.SELECTION_FLAG_DEFAULT)));
            mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setPreferredTextLanguage(subtitle.getLanguage()));
        }
        // Clears the old cue text and resets mReadyOnce so the READY handling runs again for this
        // preparation.
        mSubtitleView.setText("");
        mReadyOnce = false;
        networkError(false);
        // Negative positions are clamped: -1 starts at 0, while 90000 starts at 1:30.
        mPlayer.setMediaItem(item.build(), Math.max(positionMs, 0));
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(true);
        // Removing before posting leaves a single ticker, even when play is called repeatedly.
        mProgressHandler.removeCallbacks(mProgressTicker);
        mProgressHandler.post(mProgressTicker);
    }

    /**
     * Returns the first subtitle of the selected audio that has a link and whose language matches
     * the saved ISO code, ignoring case, so "EN" matches "en". Returns null when no audio is
     * selected, it has no subtitles, no code is saved, or nothing matches.
     */
    private ModelSubtitle getPreferredSubtitle() {
        String iso = PreferenceUtil.getInstance().getSelectedSubtitleIso();
        if (mSelectedAudio != null && mSelectedAudio.getSubtitles() != null && iso != null) {
            for (ModelSubtitle subtitle : mSelectedAudio.getSubtitles()) {
                if (iso.equalsIgnoreCase(subtitle.getLanguage()) && !ZalvezaUtils.stringEmpty(subtitle.getLink())) {
                    return subtitle;
                }
            }
        }
        return null;
    }

    @Override
    public void onStartPlay() {
        play(playerAsset.getVideoPosition());
    }

    @Override
    public void onChangeAudio() {
        // Restarts from the current position because play rebuilds the item from the session and
        // mSelectedAudio's subtitles.
        play(getCurrentPosition());
    }

    @Override
    public void setSubtitles() {
        play(getCurrentPosition());
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getEndPosition() {
        // TIME_UNSET is reported as 0, which the ticker treats as nothing to show.
        return mPlayer == null || mPlayer.getDuration() == C.TIME_UNSET ? 0 : mPlayer.getDuration();
    }

    @Override
    public boolean isActivityIsOnFront() {
        return mOnFront;
    }

    @Override
    public void onStopPlay() {
        // Keeps the player object; only onDestroy releases it.
        stopTimerTask();
        stopNextEpisodeChecker();
        if (mPlayer != null) mPlayer.stop();
    }

    private void stopNextEpisodeChecker() {
        // The field is nulled, so a second call does nothing.
        if (mNextEpisodeChecker != null) {
            mNextEpisodeChecker.stopNextEpisodeCheckerThread();
            mNextEpisodeChecker = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mOnFront = true;
    }

    @Override
    public void onPause() {
        mOnFront = false;
        // Pausing keeps the player's state, so it can resume where it stopped.
        if (mPlayer != null) mPlayer.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removed first, because the ticker would otherwise keep reposting itself after the player
        // is gone.
        mProgressHandler.removeCallbacks(mProgressTicker);
        stopNextEpisodeChecker();
        if (mPlayer != null) {
            mPlayer.release();
            // Nulled so getCurrentPosition and getEndPosition return 0 after release.
            mPlayer = null;
        }
        super.onDestroy();
    }

}
