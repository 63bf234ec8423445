/*
 * Custom player view that stacks the platform VideoView, a subtitle line, three holders for
 * caller-inflated controls, a spinner and a message overlay inside a FrameLayout. The caller
 * inflates the layouts with setTop/Middle/BottomContainer, binds control ids with
 * initCustomControls and the other set methods, then calls setAsset and loadAndPlay. Once the
 * media is prepared, a 500 ms ticker on the main-thread Handler refreshes the seek bar, time
 * labels and subtitles. The ticker also reports remaining minutes and a single last-five-minutes
 * signal through VideoViewListener. Control taps, seeks, errors and subtitle readiness are
 * forwarded to the same listener, which may be null.
 */
package com.zalveza.android.videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.video.Language;
import com.zalveza.android.videoplayer.interfaces.ISubtitleReadyCallBack;
import com.zalveza.android.videoplayer.models.VideoViewAsset;
import com.zalveza.android.videoplayer.subtitles.SubtitlesHelper;

import java.util.List;
import java.util.Locale;

/**
 * The HLS/offline player view: Android's own VideoView (MediaPlayer) with the control layouts the
 * caller inflates into it (top, middle, bottom), a loading spinner, a message overlay and a
 * subtitle line. A ticker keeps the time labels and subtitles in step and reports the minutes left
 * (post-play) and the last five minutes (next episode) to the listener.
 */
public class VideoView extends FrameLayout {

    /**
     * Callbacks to the hosting screen. This class calls every method except onDrmInitSuccessful
     * and onDrmError.
     */
    public interface VideoViewListener {
        void onSubtitlesSelectionClicked();

        void onVideoQualityClicked(int currentPosition);

        void onFavouriteClicked();

        void onSeekStart(long currentPosition);

        void onSeekEnd(long currentPosition);

        void onResumeClick();

        void onPrepared();

        void onPlaybackInfo(int what, int extra);

        void onPlaybackFinished();

        void onPlaybackError(boolean retriesCountReached, int what, int extra);

        void onSeekForwardClick(int currentPosition);

        void onSeekBackwardClick(int currentPosition);

        void onChangeEpisodeClick();

        void onPauseClick();

        void onBackClicked();

        void onCastClicked();

        void onDrmInitSuccessful(boolean success, int status);

        void onDrmError(String error);

        void onNextEpisode();

        void onPostPlay(int timeLeftInMinutes);

        void onSubtitleReady(boolean isFromSeasonEpisodeDialog);

        void onErrorListener();
    }

    /**
     * Distance for the forward and backward seek buttons: 10 seconds.
     */
    private static final int SEEK_STEP_MS = 10 * 1000;
    /**
     * Remaining time at or below which onNextEpisode fires: 5 minutes, or 300000 ms.
     */
    private static final long NEXT_EPISODE_MS = 5 * 60 * 1000;

    private final android.widget.VideoView mVideo;
    private final FrameLayout mTop, mMiddle, mBottom;
    private final ProgressBar mSpinner;
    private final TextView mMessage, mSubtitleText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private VideoViewListener mListener;
    private VideoViewAsset mAsset;
    private SubtitlesHelper mSubtitles;
    /**
     * mSubtitlesOn gates subtitle updates from the ticker. mNextEpisodeSent keeps onNextEpisode to
     * one call per source. mControlsShown drives the tap toggle.
     */
    private boolean mSubtitlesOn, mNextEpisodeSent, mControlsShown = true;
    /**
     * -1 never equals a computed minute count, so the first tick with a known duration always
     * calls onPostPlay.
     */
    private int mLastMinutesLeft = -1, mPauseDrawable, mPlayDrawable;
    private String mDeviceType;

    private TextView mTitle, mMidTitle, mMidYear, mMidLength, mMidDesc, mTimeCurrent, mTimeTotal;
    private View mSubtitlesBtn, mMuteBtn, mVolumeBar, mMiddlePanel, mChangeEpisodeBtn, mQualityBtn;
    private ImageView mPauseBtn, mFavouriteBtn;
    private SeekBar mProgress;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            tick();
            // Reschedules itself every 500 ms; only removeCallbacks stops the loop.
            mHandler.postDelayed(this, 500);
        }
    };

    private final Runnable mHideControls = new Runnable() {
        @Override
        public void run() {
            showControls(false);
        }
    };

    /**
     * Children are added bottom to top: video, subtitles, middle, top, bottom, spinner, message.
     * In a FrameLayout, later children draw above earlier ones, so the message overlays everything
     * and controls cover subtitles.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideo = new android.widget.VideoView(context);
        addView(mVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mSubtitleText = new TextView(context);
        mSubtitleText.setTextColor(Color.WHITE);
        mSubtitleText.setShadowLayer(3, 1, 1, Color.BLACK);
        mSubtitleText.setGravity(Gravity.CENTER);
        LayoutParams subParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        subParams.bottomMargin = (int) (72 * getResources().getDisplayMetrics().density);
        addView(mSubtitleText, subParams);
        mMiddle = addHolder(Gravity.CENTER);
        mTop = addHolder(Gravity.TOP);
        mBottom = addHolder(Gravity.BOTTOM);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(GONE);
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setBackgroundColor(0xAA000000);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setVisibility(GONE);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private FrameLayout addHolder(int gravity) {
        FrameLayout holder = new FrameLayout(getContext());
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return holder;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setTopContainer(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, mTop, true);
    }

    public void setMiddleContainer(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, mMiddle, true);
    }

    public void setBottomContainer(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, mBottom, true);
    }

    /**
     * The containers must already be inflated so these ids resolve. The mute view must be a
     * CompoundButton and the volume view a SeekBar, or the casts fail. The subtitles button starts
     * hidden until setSubtitlesSelectionEnabled(true) is called.
     */
    public void initCustomControls(int titleId, int subtitlesId, int chromecastId, int backId, int volMuteId, int volSeekId,
                                   int midTitleId, int midYearId, int midLengthId, int midDescId,
                                   int pauseId, int progressId, int timeCurrentId, int timeTotalId,
                                   int pauseDrawable, int playDrawable) {
        mTitle = (TextView) findViewById(titleId);
        mMidTitle = (TextView) findViewById(midTitleId);
        mMidYear = (TextView) findViewById(midYearId);
        mMidLength = (TextView) findViewById(midLengthId);
        mMidDesc = (TextView) findViewById(midDescId);
        mTimeCurrent = (TextView) findViewById(timeCurrentId);
        mTimeTotal = (TextView) findViewById(timeTotalId);
        mPauseDrawable = pauseDrawable;
        mPlayDrawable = playDrawable;
        mSubtitlesBtn = findViewById(subtitlesId);
        mSubtitlesBtn.setVisibility(GONE);
        mSubtitlesBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onSubtitlesSelectionClicked();
            }
        });
        findViewById(chromecastId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onCastClicked();
            }
        });
        findViewById(backId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBackClicked();
            }
        });
        final AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mMuteBtn = findViewById(volMuteId);
        ((CompoundButton) mMuteBtn).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mute and volume act on the device's music stream, not only on this player.
                audio.setStreamMute(AudioManager.STREAM_MUSIC, isChecked);
            }
        });
        SeekBar volume = (SeekBar) findViewById(volSeekId);
        mVolumeBar = volume;
        volume.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so the setProgress above does not write the
                // volume back.
                if (fromUser) audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
        mPauseBtn = (ImageView) findViewById(pauseId);
        mPauseBtn.setImageResource(mPauseDrawable);
        mPauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses pause or resume from the player's actual state rather than from the
                // drawable shown.
                if (mVideo.isPlaying()) {
                    pause();
                    if (mListener != null) mListener.onPauseClick();
                } else {
                    resume();
                    if (mListener != null) mListener.onResumeClick();
                }
            }
        });
        mProgress = (SeekBar) findViewById(progressId);
        mProgress.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onSeekStart(getCurrentPosition());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's max is set to the duration in tick, so progress is a position in ms.
                // Seeking happens only when the touch is released.
                mVideo.seekTo(seekBar.getProgress());
                if (mListener != null) mListener.onSeekEnd(seekBar.getProgress());
            }
        });
    }

    public void setSeekForwardBackward(int forwardId, int backwardId) {
        findViewById(forwardId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the duration when it is known. For example, at 95000 ms in a 100000
                // ms video, the seek goes to 100000 instead of 105000.
                int pos = (int) getCurrentPosition() + SEEK_STEP_MS;
                if (mVideo.getDuration() > 0) pos = Math.min(pos, mVideo.getDuration());
                mVideo.seekTo(pos);
                if (mListener != null) mListener.onSeekForwardClick(pos);
            }
        });
        findViewById(backwardId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0, so at 4000 ms the seek goes to 0.
                int pos = Math.max(0, (int) getCurrentPosition() - SEEK_STEP_MS);
                mVideo.seekTo(pos);
                if (mListener != null) mListener.onSeekBackwardClick(pos);
            }
        });
    }

    public void setChangeEpisodeButton(int id) {
        mChangeEpisodeBtn = findViewById(id);
        mChangeEpisodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onChangeEpisodeClick();
            }
        });
    }

    public void initMiddleControlContainer(int id) {
        mMiddlePanel = findViewById(id);
    }

    public void setIndeterminateDrawableColor(int color) {
        mSpinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * A tap shows the controls, which hide again after five seconds of playback; the activity goes
     * full screen.
     */
    public void enableControls(Activity activity) {
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Clicks reach this listener only when no child control consumes them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls(!mControlsShown);
            }
        });
    }

    /**
     * Only the top and bottom holders are toggled; the middle holder stays as it is. Removing the
     * pending hide first restarts the 5-second timer on every show.
     */
    private void showControls(boolean show) {
        mControlsShown = show;
        mTop.setVisibility(show ? VISIBLE : GONE);
        mBottom.setVisibility(show ? VISIBLE : GONE);
        mHandler.removeCallbacks(mHideControls);
        if (show) mHandler.postDelayed(mHideControls, 5000);
    }

    public void setMovieDetailEnabled(boolean enabled) {
        if (mMiddlePanel != null) mMiddlePanel.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setVolumeControlsEnabled(boolean enabled) {
        if (mMuteBtn != null) mMuteBtn.setVisibility(enabled ? VISIBLE : GONE);
        if (mVolumeBar != null) mVolumeBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setChangeEpisodeOptionEnabled(boolean enabled) {
        if (mChangeEpisodeBtn != null) mChangeEpisodeBtn.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setFavouriteButton(int id) {
        mFavouriteBtn = (ImageView) findViewById(id);
        mFavouriteBtn.setVisibility(VISIBLE);
        mFavouriteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onFavouriteClicked();
            }
        });
    }

    public void setFavouriteDrawableRes(boolean isFavourite) {
        // No effect until setFavouriteButton has bound the view.
        if (mFavouriteBtn != null)
            mFavouriteBtn.setImageResource(isFavourite ? R.drawable.ic_detail_favourites_selected : R.drawable.ic_detail_favourites);
    }

    /**
     * Binds the quality button (a view id); it stays hidden until qualities are known.
     */
    public void setVideoQualityButtonDrawableRes(int id) {
        mQualityBtn = findViewById(id);
        mQualityBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onVideoQualityClicked((int) getCurrentPosition());
            }
        });
    }

    public void setVideoQualitiesButtonEnabled(boolean enabled) {
        if (mQualityBtn != null) mQualityBtn.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Only a new source resets the minutes-left and next-episode state. Otherwise, reloading the
     * same asset would signal onPostPlay and onNextEpisode again.
     */
    public void setAsset(VideoViewAsset asset, boolean isNewSource) {
        mAsset = asset;
        if (isNewSource) {
            mLastMinutesLeft = -1;
            mNextEpisodeSent = false;
        }
        setText(mTitle, asset.getTitle());
        setText(mMidTitle, asset.getTitle());
        setText(mMidYear, asset.getYear());
        setText(mMidLength, asset.getLength());
        setText(mMidDesc, asset.getDescription());
    }

    /**
     * Null views are ignored and null text is shown as an empty string.
     */
    private static void setText(TextView view, String text) {
        if (view != null) view.setText(text == null ? "" : text);
    }

    public void setVideoViewListener(VideoViewListener listener) {
        mListener = listener;
    }

    /**
     * Plays the asset's URL from startMs. isOnline tells a freshly encoded stream from the local
     * server or a reload; both open the same way.
     */
    public void loadAndPlay(final int startMs, boolean isOnline) {
        showProgress();
        hideMessage();
        // Stops the ticker of any earlier load so it does not run during preparation.
        mHandler.removeCallbacks(mTicker);
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mSpinner.setVisibility(GONE);
                // Seeks before starting so playback begins at the resume point.
                if (startMs > 0) mVideo.seekTo(startMs);
                mVideo.start();
                if (mPauseBtn != null) mPauseBtn.setImageResource(mPauseDrawable);
                // Removing before posting keeps a single ticker loop even if onPrepared runs more
                // than once.
                mHandler.removeCallbacks(mTicker);
                mHandler.post(mTicker);
                showControls(true);
                if (mListener != null) mListener.onPrepared();
            }
        });
        mVideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) mSpinner.setVisibility(VISIBLE);
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    mSpinner.setVisibility(GONE);
                if (mListener != null) mListener.onPlaybackInfo(what, extra);
                // Returning false marks the info as not handled here.
                return false;
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mHandler.removeCallbacks(mTicker);
                if (mListener != null) mListener.onPlaybackFinished();
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mSpinner.setVisibility(GONE);
                mHandler.removeCallbacks(mTicker);
                if (mListener != null) {
                    mListener.onErrorListener();
                    // Always reports retriesCountReached as true.
                    mListener.onPlaybackError(true, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mVideo.setVideoURI(Uri.parse(mAsset.getUrl()));
        mVideo.requestFocus();
    }

    /**
     * Runs on the main thread through mHandler. getDuration returns a value of 0 or below while
     * unknown, and the progress and minutes logic wait until it is positive.
     */
    private void tick() {
        long pos = getCurrentPosition();
        int duration = mVideo.getDuration();
        if (mProgress != null && duration > 0) {
            mProgress.setMax(duration);
            mProgress.setProgress((int) pos);
        }
        setText(mTimeCurrent, format(pos));
        setText(mTimeTotal, format(Math.max(duration, 0)));
        if (mSubtitles != null && mSubtitlesOn) mSubtitles.update(pos);
        if (duration > 0 && mListener != null) {
            // Integer division rounds down. With a duration of 3000000 and a position of 2850000,
            // 150000 ms remain, which gives 2; onPostPlay fires only when this number changes.
            int minutesLeft = (int) ((duration - pos) / 60000);
            if (minutesLeft != mLastMinutesLeft) {
                mLastMinutesLeft = minutesLeft;
                mListener.onPostPlay(minutesLeft);
            }
            // Fires once per source; setAsset with isNewSource clears the flag.
            if (!mNextEpisodeSent && duration - pos <= NEXT_EPISODE_MS) {
                mNextEpisodeSent = true;
                mListener.onNextEpisode();
            }
        }
    }

    /**
     * Hours appear only from one hour up. 3725000 ms gives "1:02:05" and 125000 ms gives "02:05".
     */
    private static String format(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public long getCurrentPosition() {
        return mVideo.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mVideo.isPlaying();
    }

    public void pause() {
        mVideo.pause();
        if (mPauseBtn != null) mPauseBtn.setImageResource(mPlayDrawable);
    }

    public void resume() {
        if (!mVideo.isPlaying()) mVideo.start();
        if (mPauseBtn != null) mPauseBtn.setImageResource(mPauseDrawable);
    }

    /**
     * Stops the ticker too; loadAndPlay restarts it once the media is prepared again.
     */
    public void suspend() {
        mHandler.removeCallbacks(mTicker);
        mVideo.suspend();
    }

    /**
     * Also cancels a pending control hide so it cannot run after playback has stopped.
     */
    public void cleanUp() {
        mHandler.removeCallbacks(mTicker);
        mHandler.removeCallbacks(mHideControls);
        mVideo.stopPlayback();
    }

    public void playerReposition(int positionMs) {
        mVideo.seekTo(positionMs);
    }

    public void casting(boolean isCasting) {
        if (isCasting) {
            // Pauses local playback and covers the view with the casting message until
            // casting(false) hides it.
            pause();
            showMessage(getContext().getString(R.string.player_casting));
        } else {
            hideMessage();
        }
    }

    public void showProgress() {
        mSpinner.setVisibility(VISIBLE);
    }

    public void showMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(VISIBLE);
    }

    public void hideMessage() {
        mMessage.setVisibility(GONE);
    }

    public void setSubtitlesSelectionEnabled(boolean enabled) {
        if (mSubtitlesBtn != null) mSubtitlesBtn.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Loads the cue files of the audio's subtitles; the listener hears onSubtitleReady when done.
     */
    public void initSubtitlesFeature(SubtitlesHelper.SubtitleFontSize size, VideoView view, List<ModelSubtitle> subtitles,
                                     boolean isLocal, final boolean isFromSeasonEpisodeDialog) {
        // Subtitles stay off and the text is cleared until switchAndStartSubtitles. The new helper
        // replaces the previous one, so cues of an earlier audio are dropped.
        mSubtitlesOn = false;
        mSubtitleText.setText("");
        mSubtitles = new SubtitlesHelper(mSubtitleText, size);
        mSubtitles.load(getContext(), subtitles, isLocal, new ISubtitleReadyCallBack() {
            @Override
            public void onCallBack(Object obj) {
                if (mListener != null) mListener.onSubtitleReady(isFromSeasonEpisodeDialog);
            }
        });
    }

    public void setSelectedSubtitles(Language language, int positionMs) {
        if (mSubtitles != null) {
            // A null language passes null to select, which turns subtitles off.
            mSubtitles.select(language == null ? null : language.iso6393);
            // Shows the cue at positionMs immediately, whether or not mSubtitlesOn is set; the
            // ticker only continues the updates once subtitles are on.
            mSubtitles.update(positionMs);
        }
    }

    public void switchAndStartSubtitles() {
        mSubtitlesOn = true;
        // Shows the current cue right away instead of waiting up to 500 ms for the next tick.
        if (mSubtitles != null) mSubtitles.update(getCurrentPosition());
    }

    public MediaRouteButton getMediaRouteButton() {
        // Looks the id up among the inflated control layouts; the cast fails if that view is not a
        // MediaRouteButton.
        return (MediaRouteButton) findViewById(R.id.media_route_button);
    }

    public void setChromeCastOptionEnabled(boolean enabled) {
        View button = findViewById(R.id.media_route_button);
        if (button != null) button.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * No-op adapter, so the anonymous listeners above override only the callbacks they need.
     */
    private static class SimpleSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
