/*
 * Base screen for video playback that subclasses extend with the actual player. onCreate reads the
 * PlayerAsset from the intent. setupViews binds the shared controls and calls manageTheAsset,
 * which picks audio and subtitle tracks from saved preferences or a dialog, then hands an action
 * string to onCallBack(String). That method creates a DRM session and, on success, calls the
 * subclass hooks onStartPlay, onChangeAudio or setSubtitles and starts the heartbeat timer. Cast
 * session events switch playback to a receiver, and timers for watch progress, post-play prompts,
 * heartbeat and network recovery run alongside playback until onDestroy cancels them.
 */
package com.zalveza.android.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.zalveza.android.R;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.chromecast.ExpandedControlsActivity;
import com.zalveza.android.controllers.enumeration.DeviceType;
import com.zalveza.android.controllers.interfaces.IAudioSubtitleCallBack;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.IPlayerStart;
import com.zalveza.android.controllers.interfaces.ISwitchCallBack;
import com.zalveza.android.controllers.utils.ContentWarningView;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.LocaleHelper;
import com.zalveza.android.utilities.nextEpisode.NextEpisodeCallback;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.zalveza.android.views.fragments.FragmentPlayer;
import com.zalveza.android.views.fragments.PostPlayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the player: positions in milliseconds through getCurrentPosition and
 * getEndPosition, the playback hooks, onStopPlay and isActivityIsOnFront. They must call
 * setupViews after onCreate, because setupViews reads playerAsset. The listener interfaces are
 * implemented here so that every control wired in setupViews routes its events to this class, and
 * the class passes itself as the IPlayerStart target of its own selection flow.
 */
public abstract class ActivityBasePlayer extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        IPlayerStart,
        PostPlayFragment.OnPostPlayCallBack {


    /**
     * Set to this activity in onCreate and used as the context for dialogs, API calls and
     * UI-thread posts; the null checks on it guard calls that could arrive before onCreate.
     */
    private FragmentActivity mActivity;
    /**
     * Bound in setupViews and shown by showWarningScreenAndPlay before playback when the asset
     * carries a content warning.
     */
    private ContentWarningView mContentWarningPage;

    /**
     * The player asset.
     */
    public PlayerAsset playerAsset = null;

    /**
     * The video trailer.
     */
    private ModelVideo mVideoTrailer = null;

    /**
     * Tablet or Phone.
     */
    private DeviceType mDeviceType = DeviceType.PHONE;

    /**
     * The list videos.
     */
    private List<ModelVideo> mListVideos = new ArrayList<>();

    /**
     * The selected audio.
     */
    public ModelVideo mSelectedAudio = new ModelVideo();

    /**
     * The selected subtitle.
     */
    private ModelSubtitle mSelectedSubtitle = new ModelSubtitle();
    /**
     * Filled from the map returned by ZalvezaUtils.downloadVideoQualities; the quality button
     * becomes visible only when that map is non-empty.
     */
    private Map<String, String> hmVideoQuality = new HashMap<>();
    /**
     * Starts LOCAL, becomes REMOTE when a cast session resumes, and returns to LOCAL when a
     * session ends or fails to start or resume.
     */
    private FragmentPlayer.PlaybackLocation playbackLocation = FragmentPlayer.PlaybackLocation.LOCAL;
    /**
     * Maps an ISO 639-3 code to a display name, built in onCreate from the saved language list;
     * buildMediaInfo uses it to name cast subtitle tracks.
     */
    private HashMap<String, String> hmLanguages = new HashMap<>();
    /**
     * Drives the once-a-minute watch-progress and post-play tick; startTimer replaces it and
     * stopTimerTask cancels it and sets it to null.
     */
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted from timer
     * threads run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Rebuilt by initializeTimerTask before each schedule, because a TimerTask that has been
     * scheduled once cannot be scheduled again.
     */
    private TimerTask timerTask;
    /**
     * Heartbeat timer, replaced on every successful DRM session and cancelled by
     * stopTimerTaskForHeartBeat or when the server interval is not positive.
     */
    private Timer tHeartBeat;
    /**
     * Moves heartbeat ticks from the Timer thread to the main thread, where postHeartBeat reads
     * the player position.
     */
    final Handler hHeartBeat = new Handler();
    /**
     * Rebuilt by initializeTimerTaskForHeartBeat each time the heartbeat restarts, for the same
     * single-schedule reason as timerTask.
     */
    private TimerTask ttHeartBeat;

    /**
     * Set asynchronously by the post-play filter in setupViews. While it is null,
     * showPostPlayDialog shows nothing, even when the time threshold is reached.
     */
    private ZalvezaAsset recommendedAssetForPostPlay = null;
    /**
     * One-shot guard: true means the six-minute prompt has not fired yet. It is cleared when the
     * prompt fires and set back to true when a post-play asset is chosen.
     */
    private boolean mPostPlayCalledOnLast_6_Min = true;
    /**
     * Same one-shot guard for the three-minute prompt used by the other sections.
     */
    private boolean mPostPlayCalledOnLast_3_Min = true;


    /**
     * Views
     */
    public RelativeLayout episodeLayout, subttilesLayout;
    /**
     * These control fields stay null until setupViews binds them, so code that touches them must
     * run after that call.
     */
    public Button pc_top_container_subtitles, pc_top_container_change_episode;
    public ImageButton pc_bottom_container_video_qualities;
    public RelativeLayout pc_top_container_icon_container;
    public TextView pc_top_container_title, pc_episode_btn_title, subtitles_btn_title;
    /**
     * Holds the "up next" panel; its title text is filled by iNextEpisodeCallback and its buttons
     * are handled in onClick.
     */
    public View nextEpisodeView;
    public ImageView exp_player_preview;
    /**
     * Shown or hidden through networkError; the internet-listener timer hides it once the
     * connection returns.
     */
    public TextView tv_network_error;
    /**
     * Created in onCreate on the main thread so that iNextEpisodeCallback can update views from
     * whatever thread calls it.
     */
    private Handler mHandler;

    /**
     * Stays null when the device lacks the cast feature or getSharedInstance throws
     * IllegalStateException; in that case the session listener is never registered.
     */
    private CastContext mCastContext;
    /**
     * The current cast session, read at creation and replaced when a session starts or resumes;
     * loadRemoteMedia returns early while it is null.
     */
    private CastSession mCastSession;
    /**
     * Created in setupCastListener during onCreate, added in onResume and removed in onDestroy.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Registered in setupViews on the system settings URI and unregistered in onDestroy.
     */
    private SettingsContentObserver mVolumeObserver;
    /**
     * Set to true on cast connect and disconnect and to false in onPause.
     */
    private boolean isCastLoadAgain = true;

    /**
     * Moves the selection to the next episode (or the first episode of the next season)
     * and shows its title in the next episode view.
     */
    public NextEpisodeCallback iNextEpisodeCallback = new NextEpisodeCallback() {
        // Runs only when a later episode exists. The selection is advanced here, before the user
        // presses play, so the play button in onClick starts whatever position this method left
        // selected.
        @Override
        public void showNextEpisodeView() {
            // Both positions are zero-based indices into the asset's seasons and into that
            // season's episodes.
            int seasonPosition = playerAsset.getSelectedSeasonPosition();
            int episodePosition = playerAsset.getSelectedEpisodePosition();
            String title = "";
            // True when the current season has another episode or another season follows. For
            // example, with 10 episodes in season 0 and episode 9 selected, 10 > 10 fails; with 3
            // seasons, 3 > 1 holds, so the branch below moves to season 1, episode 0.
            if (playerAsset.getAsset().getSeasons().get(seasonPosition).getEpisodes().size() > episodePosition + 1
                    || playerAsset.getAsset().getSeasons().size() > seasonPosition + 1) {

                // A later episode in the same season takes priority over moving to the next
                // season.
                if (playerAsset.getAsset().getSeasons().get(seasonPosition).getEpisodes().size() > episodePosition + 1) {
                    title = playerAsset.getAsset().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition + 1).getTitle();
                    playerAsset.setSelectedEpisodePosition(episodePosition + 1);
                } else if (playerAsset.getAsset().getSeasons().size() > seasonPosition + 1) {
                    // Moving to a new season always starts at its first episode, so that season
                    // must have at least one episode.
                    title = playerAsset.getAsset().getSeasons().get(seasonPosition + 1).getEpisodes().get(0).getTitle();
                    playerAsset.setSelectedSeasonPosition(seasonPosition + 1);
                    playerAsset.setSelectedEpisodePosition(0);
                }

                // An empty title leaves the panel hidden, but the selection has already moved
                // forward.
                if (!ZalvezaUtils.stringEmpty(title)) {
                    final String nextTitle = title;
                    // View changes are posted through mHandler so they happen on the thread that
                    // created the activity.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            nextEpisodeView.setVisibility(View.VISIBLE);
                            ((TextView) nextEpisodeView.findViewById(R.id.tv_text)).setText(nextTitle);
                        }
                    });
                }
            }
        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper wraps the base context before any resource is loaded, so getString and
        // layouts resolve in the app's chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        // Applies right-to-left layout before any view is created.
        ZalvezaUtils.forceRTLIfSupported(mActivity);

        mHandler = new Handler();

        // The rest of the class reads playerAsset without further checks, so the starting intent
        // must carry the "PlayerAsset" parcelable.
        playerAsset = this.getIntent().getParcelableExtra("PlayerAsset");

        ArrayList<ModelLanguage> savedLangList = PreferenceUtil.getInstance().getLanguages();

        // If a code appears twice in the saved list, the later name overwrites the earlier one.
        for (int i = 0; i < savedLangList.size(); i++) {
            hmLanguages.put(savedLangList.get(i).getIso_639_3(), savedLangList.get(i).getName());
        }

        // getSharedInstance can throw IllegalStateException; the exception is logged and
        // mCastContext stays null, which turns off every cast path guarded by it.
        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(ActivityBasePlayer.this)) {
            try {
                mCastContext = CastContext.getSharedInstance(this);
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // The listener object is always built, but onResume registers it only when mCastContext
        // exists.
        setupCastListener();

    }

    /**
     * This is to be called from subclasses to link the UI
     *
     * @param view: The created view for this controller.
     */
    public void setupViews(View view) {

        // The media route button is wired only when the device supports casting; on other devices
        // it keeps its layout state.
        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(ActivityBasePlayer.this)) {
            MediaRouteButton mMediaRouteButton = (MediaRouteButton) view.findViewById(R.id.media_route_button);
            CastButtonFactory.setUpMediaRouteButton(AppContext.getInstance().getAppContext(), mMediaRouteButton);
        }

        pc_top_container_icon_container = (RelativeLayout) view.findViewById(R.id.pc_top_container_icon_container);
        pc_top_container_title = (TextView) view.findViewById(R.id.pc_top_container_title);
        pc_top_container_subtitles = (Button) view.findViewById(R.id.pc_top_container_subtitles);
        pc_top_container_change_episode = (Button) view.findViewById(R.id.pc_top_container_change_episode);
        pc_episode_btn_title = (TextView) view.findViewById(R.id.episode_btn_title);
        subtitles_btn_title = (TextView) view.findViewById(R.id.subtitles_text);

        episodeLayout = (RelativeLayout) view.findViewById(R.id.episodes_layout);
        subttilesLayout = (RelativeLayout) view.findViewById(R.id.subttiles_layout);
        pc_bottom_container_video_qualities = (ImageButton) view.findViewById(R.id.pc_bottom_container_video_qualities);
        mContentWarningPage = (ContentWarningView) view.findViewById(R.id.contentWarningPage);

        nextEpisodeView = view.findViewById(R.id.next_episode_layout);
        exp_player_preview = (ImageView) view.findViewById(R.id.imageView);
        tv_network_error = (TextView) view.findViewById(R.id.tv_network_error);

        // The up-next panel starts hidden and appears only through iNextEpisodeCallback.
        nextEpisodeView.setVisibility(View.GONE);

        // These views all route to onClick, which dispatches on the view id; the mute toggle goes
        // to onCheckedChanged.
        nextEpisodeView.findViewById(R.id.iv_indecator).setOnClickListener(this);
        nextEpisodeView.findViewById(R.id.ll_btn_play).setOnClickListener(this);
        pc_top_container_icon_container.setOnClickListener(this);
        pc_top_container_subtitles.setOnClickListener(this);
        pc_top_container_change_episode.setOnClickListener(this);
        pc_episode_btn_title.setOnClickListener(this);
        subtitles_btn_title.setOnClickListener(this);
        ((CompoundButton) view.findViewById(R.id.pc_top_container_volume_mute)).setOnCheckedChangeListener(this);

        // The observer's Handler is created here on the UI thread, so its onChange callbacks
        // arrive on that thread.
        mVolumeObserver = new SettingsContentObserver(mActivity, new Handler());

        // With notifyForDescendants set to true, a change to any URI under Settings.System
        // triggers onChange, not only volume settings.
        mActivity.getContentResolver().registerContentObserver(android.provider.Settings.System.CONTENT_URI,
                true, mVolumeObserver);

        // Trailers have no subtitle choice, so the subtitle control is hidden for them.
        if (playerAsset.getVideoType() == VideoType.TRAILER) {
            subttilesLayout.setVisibility(View.GONE);
        } else {
            subttilesLayout.setVisibility(View.VISIBLE);
        }

        pc_top_container_title.setText(getVideoTitle());

        // The episode picker appears only for online, non-trailer series; trailers, movies and
        // local streams hide it.
        if (playerAsset.getVideoType() == VideoType.TRAILER || playerAsset.getVideoCategory() == VideoCategory.MOVIE || playerAsset.getVideoStream() == VideoStream.LOCAL) {
            episodeLayout.setVisibility(View.GONE);
        } else {
            episodeLayout.setVisibility(View.VISIBLE);
            episodeLayout.setGravity(Gravity.LEFT);
            subttilesLayout.setGravity(Gravity.RIGHT);
        }

        // Starts selection on a background thread with this activity as the callback, so the
        // result lands in onCallBack(String) or in the selection dialog.
        manageTheAsset(true, false, ActivityBasePlayer.this);

        // The post-play recommendation is fetched only for online main content, and it is reset
        // first so a stale asset cannot be shown.
        if (playerAsset.getVideoStream() == VideoStream.ONLINE && playerAsset.getVideoType() != VideoType.TRAILER) {
            recommendedAssetForPostPlay = null;
            if (mActivity != null) {
                ZalvezaUtils.filterForPostPlay(playerAsset.getAsset(), new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        ZalvezaAsset filteredAsset = (ZalvezaAsset) data;
                        // A null result keeps the field null, which turns off the post-play dialog
                        // for this asset.
                        if (filteredAsset != null) {
                            recommendedAssetForPostPlay = filteredAsset;
                        }
                    }
                }, mActivity);
            }
        }

    }

    /**
     * Called when playback should start or the audio/subtitle selection changed.
     */
    public void onCallBack(final String playerAction) {

        // Only online streams go through DRM session creation here; for other streams this method
        // does nothing, and the subclass starts playback itself. On failure or an empty response
        // nothing plays and no error is shown.
        if (playerAsset.getVideoStream() == VideoStream.ONLINE) {

            // Call API to get DRM Info.
            String contentId = "";

            // Series take the selected episode's id; movies and other assets without seasons take
            // the asset id. A null asset leaves contentId empty.
            if (this.playerAsset.getAsset() != null) {
                if (this.playerAsset.getAsset().getSeasons() != null && !this.playerAsset.getAsset().getSeasons().isEmpty()) {
                    ZalvezaUtils.showLogs("playing series");
                    contentId = this.playerAsset.getAsset().getSeasons().get(this.playerAsset.getSelectedSeasonPosition()).getEpisodes().get(this.playerAsset.getSelectedEpisodePosition()).getId();
                } else {
                    ZalvezaUtils.showLogs("playing movie");
                    contentId = this.playerAsset.getAsset().getId();
                }
            }
            // Falls back to "svod" when the asset has no monetisation model.
            String vodModel = "svod";
            if (playerAsset != null && playerAsset.getAsset() != null && !ZalvezaUtils.stringEmpty(playerAsset.getAsset().getVod_model())) {
                vodModel = playerAsset.getAsset().getVod_model();
            }

            // The enum name is lower-cased for the API, so VideoType.TRAILER is sent as "trailer";
            // the language comes from the currently selected audio video.
            this.fetchDrmInfo(contentId, playerAsset.getVideoType().toString().toLowerCase(),
                    vodModel, mSelectedAudio.getLanguage(), new ICallBack() {
                        @Override
                        public void onCallBack(Object ref, Object data, Object action) {
                            // Only the SUCCESS action with a non-null response proceeds, and the
                            // DRM info is stored before any hook runs, because buildMediaInfo and
                            // the heartbeat read it.
                            if (action != null && action.equals(ApiDataManager.SUCCESS)) {
                                CreateSessionResponse createSessionResponse = (CreateSessionResponse) data;
                                if (createSessionResponse != null) {
                                    playerAsset.setDrmInfo(createSessionResponse);
                                    // Each new session restarts the heartbeat with that session's
                                    // interval and id.
                                    startTimerForHeartBeat();
                                    // Any action other than the two change actions starts
                                    // playback, including "StartVideo", "StartTrailer" and the
                                    // empty string sent when a cast session starts.
                                    if (playerAction.equals("ChangeSubtitle")) {
                                        setSubtitles();
                                    } else if (playerAction.equals("ChangeAudio")) {
                                        onChangeAudio();
                                    } else {
                                        onStartPlay();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            // The close icon only hides the up-next panel; the selection already advanced by
            // iNextEpisodeCallback stays in place.
            case R.id.iv_indecator: {
                nextEpisodeView.setVisibility(View.GONE);
                break;
            }


            case R.id.pc_top_container_icon_container: {
                // The back or title area closes the player screen.
                finish();
                break;
            }


            // Playing the next episode resets the resume position to 0 and rebuilds the tracks for
            // the selection that iNextEpisodeCallback already advanced.
            case R.id.ll_btn_play: {
                nextEpisodeView.setVisibility(View.GONE);
                playerAsset.setVideoPosition(0);
                startEpisode();
                break;
            }


            // The episode title and the change-episode button both open the same season/episode
            // picker.
            case R.id.episode_btn_title: {
                changeEpisodeClick();
                break;
            }


            // The subtitle text and the subtitle button both open the audio/subtitle dialog with
            // isFromAudioSubtitleButton set, so picking the same audio leads to a subtitle-only
            // change.
            case R.id.subtitles_text: {
                audioSubtitleDialog(this, false, true);
                break;
            }


            case R.id.pc_top_container_subtitles: {
                audioSubtitleDialog(this, false, true);
                break;
            }

            case R.id.pc_top_container_change_episode: {
                changeEpisodeClick();
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        switch (compoundButton.getId()) {

            // Mutes or unmutes the music stream at the system level, so the change outlasts this
            // screen.
            case R.id.pc_top_container_volume_mute: {
                setVolumeMuted(checked);
                break;
            }

            default: {
                break;
            }

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Opens the picker at the current season and episode and restarts playback only when the user
     * picks a different one.
     */
    public void changeEpisodeClick() {
        DialogsManager.getInstance().switchSeriesDialog(mActivity,
                playerAsset.getAsset(), playerAsset.getSelectedSeasonPosition(),
                playerAsset.getSelectedEpisodePosition(),
                new ISwitchCallBack() {
                    @Override
                    public void onSwitchCallBack(Object ref, Object asset,
                                                 Object str, int seasonPosition,
                                                 int episodePosition) {

                        // Choosing the episode that is already playing changes nothing; any other
                        // choice resets the position to the start.
                        if (playerAsset.getSelectedSeasonPosition() != seasonPosition || playerAsset.getSelectedEpisodePosition() != episodePosition) {
                            playerAsset.setSelectedSeasonPosition(seasonPosition);
                            playerAsset.setSelectedEpisodePosition(episodePosition);
                            playerAsset.setVideoPosition(0);
                            startEpisode();
                        }

                    }
                });
    }

    /**
     * Runs the full track selection again for the newly selected episode, which may open the
     * audio/subtitle dialog.
     */
    public void startEpisode() {
        manageTheAsset(true, true, ActivityBasePlayer.this);
    }


    /**
     * Manage the asset.
     *
     * @param isFirstTimeEntry the is first time entry
     * @param iCallBack         the i call back
     */
    private void manageTheAsset(final boolean isFirstTimeEntry, final boolean isFromSeasonEpisodeDialog, final IPlayerStart iCallBack) {

        // Runs on a new background thread. Dialogs and the warning screen are posted to the UI
        // thread, but the direct iCallBack.onCallBack calls below run on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playerAsset != null && playerAsset.getAsset() != null) {

                    // Only "movie" and "tv_series" are handled; any other type leaves mListVideos
                    // as it was from the previous call.
                    final String videoType = playerAsset.getAsset().getType();

                    if (videoType != null) {

                        // if this is a movie
                        if (videoType.equalsIgnoreCase("movie")) {

                            // mListVideos refers to the asset's own list, so the "None" insertion
                            // below changes the asset's data as well.
                            mListVideos = playerAsset.getAsset().getVideos();

                            // if this is a series
                        } else if (videoType.equalsIgnoreCase("tv_series")) {

                            int mPlayerSeasonPos = playerAsset.getSelectedSeasonPosition();
                            int mPlayerEpisodePos = playerAsset.getSelectedEpisodePosition();

                            // Each entry of the selected episode's video list is one audio
                            // language, or the trailer.
                            mListVideos = playerAsset.getAsset().getSeasons().get(mPlayerSeasonPos).
                                    getEpisodes().get(mPlayerEpisodePos).
                                    getVideos();
                        }

                        // An empty or null video list ends the work silently: no dialog appears
                        // and no playback starts.
                        if (mListVideos != null && !mListVideos.isEmpty()) {

                            // isFirstTimeEntry is true on every call made from this class. "None"
                            // goes to index 0 of each video's subtitle list, which is why the
                            // "take the first one" branches below select "None". The match uses
                            // the localized txt_none text.
                            if (isFirstTimeEntry) {
                                /**
                                 * Add none as a subtitle for all videos If doesn't exist
                                 * */
                                for (int i = 0; i < mListVideos.size(); i++) {

                                    boolean isNoneSubtitleFound = false;

                                    // Any subtitle whose language equals the localized "None" text
                                    // counts as already present, so calling this again does not
                                    // add a second entry.
                                    for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {
                                        if (mListVideos.get(i).getSubtitles().get(j).getLanguage().equalsIgnoreCase(getString(R.string.txt_none))) {
                                            isNoneSubtitleFound = true;
                                        }
                                    }
                                    if (!isNoneSubtitleFound) {
                                        mListVideos.get(i).getSubtitles().add(0, new ModelSubtitle().setLanguage(getString(R.string.txt_none)));
                                    }
                                }
                            }


                            // A trailer entry counts as an extra video, which matters for the
                            // single-audio shortcut below.
                            boolean isTrailerFound = false;

                            for (int i = 0; i < mListVideos.size(); i++) {

                                if (mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {
                                    isTrailerFound = true;
                                    break;
                                }
                            }

                            // Get Old saved Audio.
                            String audioShared = PreferenceUtil.getInstance().getSelectedAudioIso();

                            // A saved audio language means the user chose before; without one,
                            // main content always goes through the dialog.
                            if (audioShared != null) {

                                boolean isAudioFound = false;
                                boolean isSubtitleFound = false;

                                // For example, [trailer, main-en] or [main-en] alone counts as a
                                // single audio, so no prompt is needed; [main-en, main-ar] does
                                // not, and the saved language must match instead.
                                int noOfAudios = isTrailerFound ? 2 : 1;
                                if (mListVideos.size() == noOfAudios) {
                                    // in case of trailer we have trailer and only one other audio in this case we don't prompt.
                                    mSelectedAudio = mListVideos.get(0).setSelected(true);
                                    isAudioFound = true;
                                    PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());

                                    // If index 0 is the trailer, only mVideoTrailer is set,
                                    // isSubtitleFound stays false, and the check after this branch
                                    // opens the dialog.
                                    if (!mListVideos.get(0).getType().equalsIgnoreCase("trailer")) {

                                        // Find Default subtitiel here...
                                        String subtitleShared = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                        if (subtitleShared != null) {
                                            for (int j = 0; j < mListVideos.get(0).getSubtitles().size(); j++) {

                                                // The loop does not break, so when several subtitles
                                                // match the saved language, the last one wins.
                                                if (mListVideos.get(0).getSubtitles().get(j).getLanguage().equalsIgnoreCase(subtitleShared)) {
                                                    mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(j).setSelected(true);
                                                    isSubtitleFound = true;
                                                }
                                            }
                                        } else {
                                            // No saved subtitle, take the first one
                                            mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(0).setSelected(true);
                                            isSubtitleFound = true;
                                        }

                                        if (!isSubtitleFound) {

                                            // With exactly one subtitle, which after the insertion
                                            // above is "None", it is taken without asking and
                                            // saved as the preference.
                                            if (mListVideos.get(0).getSubtitles().size() == 1) {

                                                // By pass subtitle selection because only one subtitle
                                                mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(0).setSelected(true);
                                                isSubtitleFound = true;
                                                PreferenceUtil.getInstance().setSelectedSubtitleIso(mSelectedSubtitle.getLanguage());

                                            } else {
                                                // Call Dialog to Subtitle Selection. The check
                                                // below would open it a second time.
                                                audioSubtitleDialog(iCallBack, isFirstTimeEntry, false);
                                                // Returning here keeps the shared check below from
                                                // opening a second dialog on the same pass.
                                                return;
                                            }
                                        }

                                    } else {
                                        mVideoTrailer = mListVideos.get(0);
                                    }

                                } else {

                                    // Several audios: the one whose language matches the saved
                                    // preference is selected, and any trailer entry is stored as
                                    // mVideoTrailer along the way.
                                    for (int i = 0; i < mListVideos.size(); i++) {

                                        // AS we already started Trailer
                                        if (!mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {

                                            // Matching ignores case, so a saved "ENG" selects a
                                            // video whose language is "eng".
                                            if (mListVideos.get(i).getLanguage().equalsIgnoreCase(audioShared)) {
                                                mSelectedAudio = mListVideos.get(i);
                                                isAudioFound = true;

                                                // Find Default subtitiel here...
                                                String subtitleShared = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                                if (subtitleShared != null) {
                                                    for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {

                                                        if (mListVideos.get(i).getSubtitles().get(j).getLanguage().equalsIgnoreCase(subtitleShared)) {
                                                            mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(j);
                                                            isSubtitleFound = true;
                                                        }
                                                    }
                                                } else {
                                                    // With no saved subtitle the first entry is used,
                                                    // which is "None" after the insertion above.
                                                    mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(0);
                                                    isSubtitleFound = true;
                                                }
                                            }

                                        } else {
                                            mVideoTrailer = mListVideos.get(i);
                                        }
                                    }
                                }


                                // Either a missing audio match or a missing subtitle match sends
                                // the user to the dialog, which then drives playback.
                                if (!isAudioFound || !isSubtitleFound) {
                                    audioSubtitleDialog(iCallBack, isFirstTimeEntry, false);

                                } else {
                                    // Check if selected video type is a trailer or not
                                    if (playerAsset.getVideoType() == VideoType.TRAILER) {

                                        // Case trailer
                                        for (int i = 0; i < mListVideos.size(); i++) {
                                            if (mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {

                                                mVideoTrailer = mListVideos.get(i);
                                                mSelectedAudio = mVideoTrailer;

                                                break;
                                            }
                                        }
                                        if (iCallBack != null) {
                                            iCallBack.onCallBack("StartTrailer");
                                        }
                                    } else {

                                        // Case Video
                                        if (playerAsset.getAsset().getContent_warning() != null) {
                                            // Main content with a content warning waits for the
                                            // warning screen before playback starts.
                                            showWarningScreenAndPlay(iCallBack, "StartVideo");
                                        } else {
                                            if (iCallBack != null) {
                                                iCallBack.onCallBack("StartVideo");
                                            }
                                        }
                                    }
                                }

                            } else {
                                // This is the first time to select Audio and Subtitle.
                                if (playerAsset.getVideoType() == VideoType.TRAILER) {
                                    // Case trailer
                                    for (int i = 0; i < mListVideos.size(); i++) {
                                        if (mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {

                                            mVideoTrailer = mListVideos.get(i);
                                            mSelectedAudio = mVideoTrailer;
                                            break;
                                        }
                                    }
                                    if (iCallBack != null) {
                                        iCallBack.onCallBack("StartTrailer");
                                    }
                                } else {

                                    // Call Dialog to Audio and Subtitle Selection
                                    // Case Video for first time we must select audio and subtitle
                                    audioSubtitleDialog(iCallBack, isFirstTimeEntry, false);
                                }
                            }
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * Audio subtitle dialog.
     */
    private void audioSubtitleDialog(final IPlayerStart iCallBack, final boolean isFirstTimeToShow, final boolean isFromAudioSubtitleButton) {

        // Does nothing before onCreate has set mActivity; otherwise it shows the dialog on the UI
        // thread, because manageTheAsset calls it from a worker thread.
        if (mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // An empty track list shows no dialog, so nothing starts.
                    if (mListVideos != null && !mListVideos.isEmpty()) {

                        DialogsManager.getInstance().selectAudioSubtitleDialog(mActivity, isFirstTimeToShow, mListVideos, new IAudioSubtitleCallBack() {
                            @Override
                            public void onCallBack(Object ref, Object audio, Object subtitle, Object status) {

                                // Dismissing the dialog changes no selection and starts nothing,
                                // but the immersive flags below are still applied.
                                if (ref instanceof DialogsManager && status.equals("dialog_dismissed")) {
                                    //Nothing to do.

                                } else if (ref instanceof DialogsManager
                                        && status.equals("audio_subtitle_selection") && audio != null) {

                                    mSelectedAudio = (ModelVideo) audio;
                                    mSelectedSubtitle = (ModelSubtitle) subtitle;

                                    // A missing subtitle choice is stored as "None" so that later
                                    // language comparisons never see null.
                                    if (mSelectedSubtitle == null) {
                                        mSelectedSubtitle = new ModelSubtitle().setLanguage(getString(R.string.txt_none));
                                    }
                                    // The old preferences are read before they are overwritten,
                                    // because the comparisons below decide between an audio change
                                    // and a subtitle change.
                                    String oldAudio = PreferenceUtil.getInstance().getSelectedAudioIso();
                                    String oldSubtitle = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                    PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());
                                    String subtitleLang = getString(R.string.txt_none);
                                    if (mSelectedSubtitle != null && mSelectedSubtitle.getLanguage() != null) {
                                        subtitleLang = mSelectedSubtitle.getLanguage();
                                    }
                                    PreferenceUtil.getInstance().setSelectedSubtitleIso(subtitleLang);

                                    // An audio change, or any selection made from the startup flow
                                    // rather than the subtitle button, takes the full restart
                                    // path. For example, on first entry oldAudio is null but
                                    // isFromAudioSubtitleButton is false, so "ChangeAudio" is
                                    // sent; from the button, keeping the same audio and switching
                                    // subtitle "en" to "ar" sends "ChangeSubtitle".
                                    if ((oldAudio != null && mSelectedAudio != null && !oldAudio.equalsIgnoreCase(mSelectedAudio.getLanguage())) || !isFromAudioSubtitleButton) {
                                        ZalvezaUtils.showLogs("Audio Changed\nAudio: "
                                                + "Audio: " + mSelectedAudio.getLanguage());
                                        // The subtitle control is shown again, since the previous
                                        // asset may have been a trailer that hid it.
                                        subttilesLayout.setVisibility(View.VISIBLE);
                                        if (playerAsset.getAsset().getContent_warning() != null) {
                                            showWarningScreenAndPlay(iCallBack, "ChangeAudio");
                                        } else {
                                            // Please call start player directly.
                                            if (iCallBack != null) {
                                                iCallBack.onCallBack("ChangeAudio");
                                            }
                                        }
                                    } else if (oldSubtitle != null && mSelectedSubtitle != null && !oldSubtitle.equalsIgnoreCase(mSelectedSubtitle.getLanguage())) {
                                        ZalvezaUtils.showLogs("Subtitle Changed\n"
                                                + "Audio: Subtitle: " + mSelectedSubtitle.getLanguage());
                                        if (iCallBack != null) {
                                            iCallBack.onCallBack("ChangeSubtitle");
                                        }
                                    }

                                }

                                // Puts the window back into sticky immersive fullscreen after
                                // every dialog result, since showing a dialog can bring the system
                                // bars back.
                                mActivity.getWindow().getDecorView()
                                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // register to listen to chromecast events...
        if (mSessionManagerListener != null && mCastContext != null) {
            // The listener is removed before it is added, so it is registered once however often
            // the screen resumes. It is removed for good only in onDestroy, so cast events keep
            // arriving while paused.
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        // Listener registration runs before super.onResume.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the cast flag changes on pause; timers and observers keep running until onDestroy.
        isCastLoadAgain = false;
    }

    /**
     * Called after a fresh DRM session for the "ChangeAudio" action; the new audio is in
     * mSelectedAudio and the DRM info on playerAsset.
     */
    public abstract void onChangeAudio();

    /**
     * Called after a fresh DRM session for start actions, and directly, without a new session,
     * when the internet listener sees the network return.
     */
    public abstract void onStartPlay();

    /**
     * Set current Subtitle.
     */
    public abstract void setSubtitles();

    /**
     * Call Api to get DRM info.
     *
     * @param videoID
     * @param videoType
     * @param iCallBack
     */
    private void fetchDrmInfo(String videoID, String videoType, String vodModel, String language, final ICallBack iCallBack) {

        // Delivery, protocol and DRM system are fixed to video on demand, DASH and Widevine; only
        // the resolution comes from the user's stored quality preference.
        String deliveryType = "vod";

        String protocol = "dash";

        String drm = "widevine";

        String resolutionType = PreferenceUtil.getInstance().getVideoQuality();

        // The result arrives through iCallBack with ApiDataManager.SUCCESS and a
        // CreateSessionResponse, which onCallBack(String) checks for.
        ApiDataManager.getInstance().createSession(videoID, videoType, deliveryType,
                language, protocol, drm, vodModel, resolutionType,
                mActivity, iCallBack);

    }

    /**
     * Show Video quality button
     *
     * @param manifestUrl
     */
    private void showVideoQualityBtn(final String manifestUrl) {

        // The quality button is only ever shown here, never hidden, so it stays visible for as
        // long as the activity lives.
        ZalvezaUtils.downloadVideoQualities(manifestUrl, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                if (data != null) {
                    // The callback data is cast to a String-to-String map without a check; a null
                    // result leaves the previous map in place.
                    hmVideoQuality = (Map<String, String>) data;
                    if (hmVideoQuality != null && !hmVideoQuality.isEmpty()) {
                        pc_bottom_container_video_qualities.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private int getCurrentVolumeFromAudioManager() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream, the same stream the mute toggle controls.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private int getMaxVolumeFromAudioManager() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void setCurrentVolumeForAudioManager(int volTo) {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 set the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volTo, 0);
    }

    private void setVolumeMuted(boolean isMuted) {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // setStreamMute acts on the music stream, the same stream used by the volume helpers
        // above.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuted);
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * START CAST PART
     */

    private void setupCastListener() {
        // Session start sends a fresh playback request; resume connects and loads media on the
        // receiver; end and any failure switch back to local playback. The starting, ending,
        // resuming and suspended callbacks only log.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                ZalvezaUtils.showLogs("Casting:=> onSessionEnded");
                // A session end goes through the same local switch as a start or resume failure.
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                ZalvezaUtils.showLogs("Casting:=> onSessionResumed");
                // A resumed session goes through onApplicationConnected, which loads media on the
                // receiver.
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                ZalvezaUtils.showLogs("Casting:=> onSessionResumeFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                ZalvezaUtils.showLogs("Casting:=> onSessionStarted");
                // A newly started session is stored first, then onCallBack("") fetches a new DRM
                // session and calls onStartPlay, since the empty action matches neither change
                // action.
                mCastSession = session;
                onCallBack("");
            }

            @Override
            public void onSessionStartFailed(CastSession session, int i) {
                ZalvezaUtils.showLogs("Casting:=> onSessionStartFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                ZalvezaUtils.showLogs("Casting:=> onSessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                ZalvezaUtils.showLogs("Casting:=> onSessionEnding");
            }

            @Override
            public void onSessionResuming(CastSession session, String s) {
                ZalvezaUtils.showLogs("Casting:=> onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int i) {
                ZalvezaUtils.showLogs("Casting:=> onSessionSuspended");
            }

            private void onApplicationConnected(CastSession castSession) {
                ZalvezaUtils.showLogs("Casting:=> onApplicationConnected");

                // Switches to remote playback and replaces the stored session before any load is
                // attempted.
                playbackLocation = FragmentPlayer.PlaybackLocation.REMOTE;
                isCastLoadAgain = true;
                mCastSession = castSession;

                // Only online streams can be cast; downloaded content shows a toast and stays on
                // the device.
                if (playerAsset.getVideoStream() == VideoStream.ONLINE) {
                    startCasting(true);
                } else {
                    ZalvezaUtils.showToast(getString(R.string.cast_not_available_for_downloaded_content));
                }
            }

            // Only the location and the flag change; the local player is not restarted here.
            private void onApplicationDisconnected() {
                playbackLocation = FragmentPlayer.PlaybackLocation.LOCAL;
                isCastLoadAgain = true;
            }
        };
    }

    public boolean isChromeCastConnected() {
        // A stored session that has disconnected counts as not connected.
        return mCastSession != null && mCastSession.isConnected();
    }

    public void startCasting(boolean isStartPlaying) {
        // For example, with getCurrentPosition at 0 and a saved position of 125000, the receiver
        // starts at 125000 ms; once the local player has moved, its position wins.
        if (isStartPlaying) {
            // Passing false does nothing. Passing true loads with autoplay from where the phone
            // is, or from the saved position before playback has moved.
            loadRemoteMedia(getCurrentPosition() > 0 ? (int) getCurrentPosition() : playerAsset.getVideoPosition(), true);
        }
    }

    private void loadRemoteMedia(final int position, final boolean autoPlay) {

        Log.d("ChromeCast: ", "loadRemoteMedia");

        // With no cast session there is nothing to load on, so the call does nothing.
        if (mCastSession == null) {
            return;
        }

        if (mCastSession.getRemoteMediaClient() != null) {

            final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {

                // The first status update after the load opens the expanded controls, removes this
                // listener so that happens only once, and then leaves the local player screen
                // through onBackPressed.
                remoteMediaClient.addListener(new RemoteMediaClient.Listener() {

                    @Override
                    public void onStatusUpdated() {
                        Log.d("ChromeCast: ", "onStatusUpdated");
                        Intent intent = new Intent(ActivityBasePlayer.this, ExpandedControlsActivity.class);
                        startActivity(intent);
                        remoteMediaClient.removeListener(this);

                        onBackPressed();
                    }

                    @Override
                    public void onMetadataUpdated() {
                        Log.d("ChromeCast: ", "onMetadataUpdated");
                    }

                    @Override
                    public void onQueueStatusUpdated() {
                        Log.d("ChromeCast: ", "onQueueStatusUpdated");
                    }

                    @Override
                    public void onPreloadStatusUpdated() {
                        Log.d("ChromeCast: ", "onPreloadStatusUpdated");
                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {
                        Log.d("ChromeCast: ", "onSendingRemoteMediaRequest");
                    }

                    @Override
                    public void onAdBreakStatusUpdated() {

                    }
                });

                // buildMediaInfo calls back on the same thread, so the load and the delayed
                // subtitle selection start as soon as the media info is built.
                buildMediaInfo(this.playerAsset.getAsset(), new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        MediaInfo mMediaInfo = (MediaInfo) data;
                        remoteMediaClient.load(mMediaInfo, autoPlay, position);
                        // Schedules the subtitle switch for after the receiver has had time to
                        // load the media.
                        setCurrentSubtitleOnCast();
                    }
                });
            }
        }
    }

    /**
     * Builds the cast MediaInfo synchronously from the current asset, the selected audio and the
     * stored DRM info; playerAsset.getDrmInfo must already be set by onCallBack(String).
     */
    private void buildMediaInfo(ZalvezaAsset zalvezaAsset, ICallBack iCallBack) {

        String posterImageUrl = null;
        String backgroundImageUrl = null;
        try {
            // Only the first poster and the first background image are used; an error while
            // reading them is logged and the metadata is built without images.
            if (zalvezaAsset != null) {
                if (zalvezaAsset.getPosterImages() != null && !zalvezaAsset.getPosterImages().isEmpty()) {
                    posterImageUrl = zalvezaAsset.getPosterImages().get(0).getLink();
                }

                if (zalvezaAsset.getBackgroundImages() != null && !zalvezaAsset.getBackgroundImages().isEmpty()) {
                    backgroundImageUrl = zalvezaAsset.getBackgroundImages().get(0).getLink();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ArrayList<ModelVideo> modelVideoList = new ArrayList<>();
        List<MediaTrack> mediaTracks = new ArrayList<>();
        String mTitle;
        String mDesp;

        // Trailers send no subtitle tracks and no DRM custom data, only a title and description.
        if (playerAsset.getVideoType() != VideoType.TRAILER) {
            if (playerAsset.getVideoCategory() == VideoCategory.MOVIE) {
                modelVideoList.addAll(zalvezaAsset.getVideos());
                mTitle = zalvezaAsset.getTitle();
                mDesp = zalvezaAsset.getDescription();
            } else {
                modelVideoList.addAll(zalvezaAsset.getSeasons().get(playerAsset.getSelectedSeasonPosition()).getEpisodes().get(playerAsset.getSelectedEpisodePosition()).getVideos());
                // The season and episode are shown one-based; positions 1 and 2 give "Title
                // (Season 2 > Episode 3)" with the localized labels.
                mTitle = zalvezaAsset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (playerAsset.getSelectedSeasonPosition() + 1) + " > " + getString(R.string.lbl_episode) + " " + (playerAsset.getSelectedEpisodePosition() + 1) + ")";
                mDesp = zalvezaAsset.getSeasons().get(playerAsset.getSelectedSeasonPosition()).getEpisodes().get(playerAsset.getSelectedEpisodePosition()).getDescription();
            }

            for (int i = 0; i < modelVideoList.size(); i++) {

                ModelVideo currentAudio = modelVideoList.get(i);
                if (!currentAudio.getType().equalsIgnoreCase("trailer")) {

                    // Only the subtitles of the video whose language matches the selected audio
                    // become cast tracks.
                    if (mSelectedAudio.getLanguage().equalsIgnoreCase(currentAudio.getLanguage())) {

                        for (int j = 0; j < currentAudio.getSubtitles().size(); j++) {

                            ModelSubtitle subtitle = currentAudio.getSubtitles().get(j);

                            // The inserted "None" entry is skipped, so with "None" at index 0 the
                            // track ids start at 1.
                            if (!subtitle.getLanguage().equalsIgnoreCase(getString(R.string.txt_none))) {
                                ZalvezaUtils.showLogs("Track: " + subtitle.toString());

                                String subTitleName = "";
                                String subTitleLang = subtitle.getLanguage();

                                if (!ZalvezaUtils.stringEmpty(subTitleLang)) {
                                    // A code missing from hmLanguages gets the localized "None"
                                    // text as its display name.
                                    if (hmLanguages.get(subTitleLang) != null) {
                                        subTitleName = hmLanguages.get(subTitleLang);
                                    } else {
                                        subTitleName = AppContext.getInstance().getAppContext().getResources().getString(R.string.txt_none);
                                    }
                                }

                                // The track id is the subtitle's index in its list, the same index
                                // setCurrentSubtitleOnCast passes as the active track id.
                                MediaTrack textTrack = new MediaTrack.Builder(j, MediaTrack.TYPE_TEXT)
                                        .setName(subTitleName)
                                        .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                        .setContentId(subtitle.getLink() + ".vtt")
                                        .setLanguage(subTitleLang)
                                        .build();
                                mediaTracks.add(textTrack);
                            }
                        }
                    }
                }
            }
        } else {
            mTitle = playerAsset.getTitle() + " (Trailer)";
            mDesp = playerAsset.getDescription();
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mTitle);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mDesp);

        if (!ZalvezaUtils.stringEmpty(posterImageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(posterImageUrl)));
        }
        if (!ZalvezaUtils.stringEmpty(backgroundImageUrl)) {
            movieMetadata.addImage(new WebImage(Uri.parse(backgroundImageUrl)));
        }

        // The receiver plays the session's playback URL, not the asset's own video link.
        String mPlaybackUrl = playerAsset.getDrmInfo().getPlaybackUrl();

        String licenseURL = null;
        if (playerAsset.getDrmInfo().getLicenseUrls() != null && playerAsset.getDrmInfo().getLicenseUrls().getWidevine() != null) {
            if (!ZalvezaUtils.stringEmpty(playerAsset.getDrmInfo().getLicenseUrls().getWidevine().getMain())) {
                licenseURL = playerAsset.getDrmInfo().getLicenseUrls().getWidevine().getMain();
            }
        }

        String customData = null;
        if (!ZalvezaUtils.stringEmpty(playerAsset.getDrmInfo().getAuthXml())) {
            customData = playerAsset.getDrmInfo().getAuthXml();
        }

        // DRM custom data is filled only when both a Widevine licence URL and the auth XML exist;
        // otherwise an empty JSON object is attached.
        JSONObject obj = new JSONObject();
        if (!ZalvezaUtils.stringEmpty(licenseURL) && !ZalvezaUtils.stringEmpty(customData)) {
            try {
                obj.put("licenseUrl", licenseURL);
                obj.put("licenseCustomData", customData);
                obj.put("drm", "widevine");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(mPlaybackUrl);
        mediaInfoBuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
        mediaInfoBuilder.setContentType("application/dash+xml");
        mediaInfoBuilder.setMetadata(movieMetadata);
        // Custom data is left off for trailers.
        if (playerAsset.getVideoType() != VideoType.TRAILER) {
            mediaInfoBuilder.setCustomData(obj);
        }
        mediaInfoBuilder.setMediaTracks(mediaTracks);
        mediaInfoBuilder.build();

        if (iCallBack != null) {
            // The callback gets a MediaInfo built from the same builder state with no ref or
            // action, on the calling thread.
            iCallBack.onCallBack(null, mediaInfoBuilder.build(), null);
        }
    }

    /**
     * Waits 20000 ms on a one-off Timer, then on the UI thread finds the first subtitle in any
     * video of mListVideos whose language matches the selection and activates that index on the
     * receiver.
     */
    private void setCurrentSubtitleOnCast() {

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSelectedSubtitle != null) {

                            for (int i = 0; i < mListVideos.size(); i++) {

                                for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {
                                    // The comparison ignores case, and the outer loop covers every
                                    // video, so the first match across all audios decides the
                                    // index.
                                    if (mSelectedSubtitle.getLanguage().equalsIgnoreCase(mListVideos.get(i).getSubtitles().get(j).getLanguage())) {

                                        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                                            mCastSession.getRemoteMediaClient().setActiveMediaTracks(new long[]{j}).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                                                @Override
                                                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                                    // A failed track switch only logs the status code;
                                                    // playback goes on without subtitles.
                                                    if (!mediaChannelResult.getStatus().isSuccess()) {
                                                        ZalvezaUtils.showLogs("Failed with status code:" + mediaChannelResult.getStatus().getStatusCode());
                                                    }
                                                }
                                            });
                                        }

                                        // Stops at the first matching subtitle even when there is
                                        // no remote client to send it to.
                                        return;
                                    }
                                }
                            }

                        }
                    }
                });


            }
        }, 20000);


    }

    @Override
    public void onDestroy() {

        // Unregisters the cast listener and the volume observer, and cancels all three timers so
        // no further ticks start after destroy.
        super.onDestroy();
        //To clear the Registration of CastSession/CastSessionManager on chromecast...
        if (mSessionManagerListener != null && mCastContext != null) {
            // The listener is removed here, not in onPause, so cast events keep arriving while the
            // screen is in the background.
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }

        // The cancel calls null their timers, so calling them when nothing is scheduled is
        // harmless.
        stopTimerTask();
        stopTimerTaskForHeartBeat();

        stopTimerForInternetConnectionListener();
        // The observer exists only if setupViews ran, hence the null check before unregistering.
        if (mVolumeObserver != null) {
            getContentResolver().unregisterContentObserver(mVolumeObserver);
        }
    }

    /**
     * Must return milliseconds; the heartbeat, watch-progress and post-play code divide by 1000 to
     * get seconds, and treat values at or below 0 as 0.
     */
    public abstract long getCurrentPosition();

    /**
     * Must return the total duration in milliseconds; values at or below 0 count as 0 in the
     * post-play check.
     */
    public abstract long getEndPosition();

    /**
     * START HeartBeat
     */
    public void startTimerForHeartBeat() {
        // Cancels any earlier heartbeat first, so repeated DRM sessions never leave two heartbeat
        // timers running.
        stopTimerTaskForHeartBeat();
        tHeartBeat = new Timer();
        initializeTimerTaskForHeartBeat();
        // The server interval is a string of seconds, and Integer.valueOf throws on anything that
        // is not a number. For example, "30" sends the first beat after 30000 ms and then one
        // every 30000 ms.
        int interval = Integer.valueOf(playerAsset.getDrmInfo().getHeartbeat_interval());
        if (interval > 0) {
            tHeartBeat.schedule(ttHeartBeat, interval * 1000, interval * 1000);
        } else {
            // An interval of 0 or less turns the heartbeat off for this session.
            stopTimerTaskForHeartBeat();
        }
    }

    public void stopTimerTaskForHeartBeat() {
        // Cancelling a Timer ends its thread, so a new Timer is created on each start.
        if (tHeartBeat != null) {
            tHeartBeat.cancel();
            tHeartBeat = null;
        }
    }

    public void initializeTimerTaskForHeartBeat() {
        ttHeartBeat = new TimerTask() {
            public void run() {
                // The tick is posted to hHeartBeat so postHeartBeat and the player position are
                // read on the main thread.
                hHeartBeat.post(new Runnable() {
                    public void run() {
                        postHeartBeat(mActivity);
                    }
                });
            }
        };
    }

    /*
     * Post Heart Beat
     * */
    private void postHeartBeat(Activity activity) {
        // Sends whole seconds of progress; for example, 95400 ms becomes 95. A negative position
        // is sent as 0.
        long currentPositionMili = 0;
        if (getCurrentPosition() > 0) {
            currentPositionMili = getCurrentPosition();
        }
        int position = (int) currentPositionMili;
        int progress = position / 1000;

        String sessionId = playerAsset.getDrmInfo().getSessionId();

        // Without a DRM session id, which only a successful onCallBack provides, no heartbeat is
        // sent.
        if (activity != null && !ZalvezaUtils.stringEmpty(sessionId)) {
            ApiDataManager.getInstance().postHeartBeat(sessionId, String.valueOf(progress), activity, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    // A server error that carries data stops playback through onStopPlay; any
                    // other result is only logged.
                    if (action.equals(ApiDataManager.ERROR)) {
                        if (data != null) {
                            onStopPlay();
                        }
                    }
                    Log.d("HeartBeat", "HeartBEat");
                }
            });
        }
    }

    /**
     * END HeartBeat
     */

    /**
     * START ADD_TO_WATCH_LIST
     * START POST_PLAY
     */
    public void startTimer() {
        // Replaces any running tick timer, so a subclass can call this on every playback start
        // without stacking timers.
        stopTimerTask();
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, 10000, 60000); // first run after 10 seconds, then every minute
    }

    public void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        // Each tick both records watch progress and checks whether a post-play suggestion is due.
        timerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        addRecentWatchedProgress(mActivity);
                        showPostPlayContent(mActivity);
                    }
                });
            }
        };
    }

    /*
     * Add to Recent Watched Progress
     * */
    private void addRecentWatchedProgress(Activity activity) {

        // A missing profile or token leaves the id empty, which the guard below turns into no
        // request.
        UserProfile userProfile = PreferenceUtil.getInstance().getUserProfile();
        String userId = "";
        if (userProfile != null && !ZalvezaUtils.stringEmpty(userProfile.getUser_id())) {
            userId = userProfile.getUser_id();
        }

        String accessToken = PreferenceUtil.getInstance().getAccessToken();

        String assetId = "";

        if (this.playerAsset != null &&
                this.playerAsset.getAsset() != null &&
                this.playerAsset.getAsset().getId() != null) {

            assetId = this.playerAsset.getAsset().getId();
        }

        String videoId = "";
        // The recorded video is the selected audio entry, which for trailers is the trailer video
        // itself.
        if (mSelectedAudio != null && mSelectedAudio.getId() != null) {
            videoId = mSelectedAudio.getId();
        }

        long currentPositionMili = 0;
        if (getCurrentPosition() > 0) {
            currentPositionMili = getCurrentPosition();
        }
        int position = (int) currentPositionMili;
        int progress = position / 1000;

        // Progress is recorded only after more than 60 seconds of playback and only with a user
        // id, token, asset id and video id all present; for example, 95000 ms gives 95 and is
        // sent, while 45000 ms is skipped.
        if (progress > 60 && activity != null && !ZalvezaUtils.stringEmpty(userId) && !ZalvezaUtils.stringEmpty(accessToken)
                && !ZalvezaUtils.stringEmpty(assetId) && !ZalvezaUtils.stringEmpty(videoId)) {
            ApiDataManager.getInstance().addToWatchList(userId, accessToken, assetId, videoId, progress, activity);
        }
    }

    /*
     * Show Post Play Content Depending on content type and time left
     * */
    private void showPostPlayContent(Activity activity) {
        // Compares whole minutes remaining against a threshold that depends on the asset's
        // section, and opens the post-play dialog once per threshold.
        long currentPositionMili = 0;
        if (getCurrentPosition() > 0) {
            currentPositionMili = getCurrentPosition();
        }
        int position = (int) currentPositionMili; // in miliSeconds.
        position = position / 1000;
        // Integer division rounds down, so 85 minutes 59 seconds counts as 85.
        int currentPosInMin = position / 60;


        long totalPositionMili = 0;
        if (getEndPosition() > 0) {
            totalPositionMili = getEndPosition();
        }
        int totalPosition = (int) totalPositionMili; // in miliSeconds.
        totalPosition = totalPosition / 1000;
        // For example, a total of 5400000 ms is 90 minutes; at 5100000 ms, 85 minutes have passed,
        // leaving 5.
        int totalTimeInMin = totalPosition / 60;

        // Post-play is checked only in landscape orientation.
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Only main-video movies with a known section qualify; trailers and series never
            // trigger post-play.
            if (playerAsset != null && playerAsset.getAsset() != null && playerAsset.getAsset().getSection() != null && playerAsset.getAsset().getType() != null &&
                    playerAsset.getVideoType() == VideoType.MAIN &&
                    playerAsset.getAsset().getType().equalsIgnoreCase("movie")) {

                if (playerAsset.getAsset().getSection().equalsIgnoreCase("hollywood")) {

                    // With 5 minutes left, as in the example above, 5 < 6 fires the prompt once
                    // and clears the flag.
                    if (totalTimeInMin - currentPosInMin < 6 && mPostPlayCalledOnLast_6_Min) {
                        mPostPlayCalledOnLast_6_Min = false;
                        showPostPlayDialog((FragmentActivity) activity, playerAsset.getAsset().getTitle(), recommendedAssetForPostPlay);
                    }

                } else if (playerAsset.getAsset().getSection().equalsIgnoreCase("bollywood") ||
                        playerAsset.getAsset().getSection().equalsIgnoreCase("jazwood")) {

                    // "bollywood" and "jazwood" use a three-minute threshold; other sections never
                    // prompt.
                    if (totalTimeInMin - currentPosInMin < 3 && mPostPlayCalledOnLast_3_Min) {
                        mPostPlayCalledOnLast_3_Min = false;
                        showPostPlayDialog((FragmentActivity) activity, playerAsset.getAsset().getTitle(), recommendedAssetForPostPlay);
                    }
                }
            }
        }
    }

    private void showPostPlayDialog(FragmentActivity activity, String title, ZalvezaAsset zalvezaAsset) {
        // Nothing is shown without a recommendation, while the activity is not in front, or while
        // it is finishing.
        if (zalvezaAsset != null && activity != null && isActivityIsOnFront() && !isFinishing()) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Any earlier fragment tagged "dialog" is removed in the same transaction, so only one
            // post-play dialog exists at a time.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // Adding to the back stack lets the back key dismiss the dialog through the fragment
            // manager.
            ft.addToBackStack(null);

            // Create and show the dialog.
            PostPlayFragment.newInstance(title, zalvezaAsset).show(ft, "dialog");
        }
    }

    /**
     * Subclasses report whether the screen is in the foreground; the post-play dialog depends on
     * it.
     */
    public abstract boolean isActivityIsOnFront();

    /**
     * Callback from PostPlayFragment
     */
    @Override
    public void onPostPlayCallBack(ZalvezaAsset selectedAsset) {

        // Picking a recommendation re-arms both post-play flags, swaps in the new asset from the
        // start, and runs track selection again, which may open the audio dialog.
        if (selectedAsset != null) {
            mPostPlayCalledOnLast_6_Min = true;
            mPostPlayCalledOnLast_3_Min = true;

            playerAsset.setAsset(selectedAsset);
            playerAsset.setVideoTitle(ZalvezaUtils.stringEmpty(selectedAsset.getTitle()) ? "" : selectedAsset.getTitle());
            playerAsset.setVideoDescription(ZalvezaUtils.stringEmpty(selectedAsset.getDescription()) ? "" : selectedAsset.getDescription());
            playerAsset.setVideoPosition(0);

            manageTheAsset(true, false, ActivityBasePlayer.this);
        }
    }
    /**
     * END ADD_TO_WATCH_LIST
     * END POST_PLAY
     */

    /**
     * Internet Listener
     */
    private Timer timer_internet_listener;

    /**
     * Safe to call repeatedly; the null check skips the cancel when nothing is running.
     */
    public void stopTimerForInternetConnectionListener() {
        if (timer_internet_listener != null) {
            timer_internet_listener.cancel();
            timer_internet_listener = null;
        }
    }

    /**
     * Checks connectivity once a second, starting at once, and on the first success hides the
     * error text and calls onStartPlay without creating a new DRM session.
     */
    public void startTimerForInternetConnectionListener() {
        stopTimerForInternetConnectionListener();
        timer_internet_listener = new Timer();
        timer_internet_listener.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick reaches the UI thread through runOnUiThread, and the Handler created
                // there posts once more to the main looper.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ZalvezaUtils.showLogs("Tick to check Internet Availability.");
                                if (ZalvezaUtils.isNetworkAccessible()) {
                                    // The timer is stopped before playback restarts so that later
                                    // ticks do not call onStartPlay again.
                                    stopTimerForInternetConnectionListener();
                                    networkError(false);
                                    onStartPlay();
                                    stopTimerForInternetConnectionListener();
                                }
                            }
                        });

                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Content Warning
     */
    private void showWarningScreenAndPlay(final IPlayerStart iCallBack, final String action) {

        // Without a content warning the action runs straight away on the caller's thread; with
        // one, the warning screen is shown on the UI thread and the action waits for it.
        if (playerAsset != null && playerAsset.getAsset() != null && playerAsset.getAsset().getContent_warning() != null) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mContentWarningPage.setVisibility(View.VISIBLE);
                        // initData receives the warning before the listener is set and before
                        // showContentWarning displays the page.
                        mContentWarningPage.initData(playerAsset.getAsset().getContent_warning());
                        mContentWarningPage.setOnContentWarningBtnClickListener(new ContentWarningView.ContentWarningListener() {
                            @Override
                            public void onWatchClick() {
                                ZalvezaUtils.showLogs("onWatchClick");
                                if (iCallBack != null) {
                                    // Pressing watch sends the stored action, such as "StartVideo"
                                    // or "ChangeAudio", on to the callback.
                                    iCallBack.onCallBack(action);
                                }
                            }

                            @Override
                            public void onCloseClick() {
                                ZalvezaUtils.showLogs("onCloseClick");
                                if (mActivity != null) {
                                    // Closing the warning ends the whole player screen instead of
                                    // returning to track selection.
                                    mActivity.finish();
                                }
                            }

                            @Override
                            public void onStartFetchingBg() {
                                ZalvezaUtils.showLogs("onStartFetchingBg");
                            }

                            @Override
                            public void onStartShowing(boolean success, boolean needToAskForKidsProfile) {
                                ZalvezaUtils.showLogs("onStartShowing");
                                // The action also runs when the warning is shown successfully and
                                // no kids-profile check is needed.
                                if (success && !needToAskForKidsProfile) {
                                    if (iCallBack != null) {
                                        iCallBack.onCallBack(action);
                                    }

                                }
                            }

                            @Override
                            public void onEndShowing() {
                                ZalvezaUtils.showLogs("onEndShowing");

                            }
                        });
                        // The warning page is displayed only after its data and listener are in
                        // place.
                        mContentWarningPage.showContentWarning();

                    }
                });
            }
        } else {
            if (iCallBack != null) {
                iCallBack.onCallBack(action);
            }
        }
    }

    /**
     * Series titles get the selected episode title in parentheses, so "Show" with episode "Pilot"
     * becomes "Show (Pilot)"; assets without seasons keep the plain title.
     */
    public String getVideoTitle() {
        String videoTitle = playerAsset.getAsset().getTitle();
        if (playerAsset.getAsset() != null && playerAsset.getAsset().getSeasons() != null && !playerAsset.getAsset().getSeasons().isEmpty()) {
            videoTitle = videoTitle
                    + " ("
                    + this.playerAsset.getAsset()
                    .getSeasons()
                    .get(this.playerAsset.getSelectedSeasonPosition())
                    .getEpisodes()
                    .get(this.playerAsset.getSelectedEpisodePosition())
                    .getTitle()
                    + ")";
        }

        return videoTitle;
    }

    /**
     * Stop playback, e.g. when the heartbeat is rejected.
     */
    public abstract void onStopPlay();

    /**
     * Does nothing before setupViews has bound the error view.
     */
    public void networkError(boolean show) {

        if (tv_network_error != null) {
            tv_network_error.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inner class, so each change notification can call the activity's volume helpers directly.
     */
    public class SettingsContentObserver extends ContentObserver {
        /**
         * Only the handler reaches the superclass; it decides which thread receives onChange.
         */
        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Keeps the platform default for notifications caused by this observer's own changes.
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Writes the current music volume back unchanged, with flags of 0 so no volume panel
            // appears.
            setCurrentVolumeForAudioManager(getCurrentVolumeFromAudioManager());

        }
    }

}
