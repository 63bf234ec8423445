/*
 * Runs the in-app video player. It reads a PlayerAsset from its arguments and picks an audio track
 * and subtitle, either from saved preferences or from a dialog. It then gets a playable URL and
 * hands it to VideoView, and reacts to the callbacks VideoView sends back. Online videos get their
 * URL from ApiDataManager.encodePlayBackUrl, sometimes behind a content-warning screen, while
 * downloaded videos are decrypted and served through a LocalSingleHttpServer driven by an AES
 * cipher. mSelectedAudio, mSelectedSubtitle, mListVideos and the season and episode indices are
 * written on a worker thread in manageTheAsset and read later on the UI thread. Three Timers drive
 * watch-progress bookmarks, restart detection and reconnect polling, and a Cast session listener
 * moves playback to a remote receiver.
 */
package com.zalveza.android.views.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.api.models.video.Language;
import com.zalveza.android.api.models.video.PlayVideo;
import com.zalveza.android.controllers.chromecast.ExpandedControlsActivity;
import com.zalveza.android.controllers.enumeration.DeviceType;
import com.zalveza.android.controllers.interfaces.IAudioSubtitleCallBack;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.ISwitchCallBack;
import com.zalveza.android.controllers.utils.ContentWarningView;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.videoplayer.subtitles.LanguageUtils;
import com.zalveza.android.videoplayer.subtitles.SubtitlesHelper;
import com.zalveza.android.videoplayer.ui.VideoView;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;

import fr.bmartel.android.multievent.MultiEvent;
import fr.bmartel.android.multievent.listener.IPhoneCallListener;
import fr.bmartel.android.multievent.listener.IScreenStateListener;
import fr.maxcom.http.LocalSingleHttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Receives connectivity events only between onStart and onStop, where it registers and unregisters
 * with ConnectionBuddy. The hosting activity must implement OnNextEpisodeCallBack, because
 * onAttach enforces it.
 */
public class FragmentPlayer extends Fragment implements ConnectivityChangeListener {

    private FragmentActivity mActivity = null;
    private long lastPosition = 0;
    /**
     * Index last chosen in the video quality dialog: 0 auto, 1 low, 2 medium, 3 high. Choosing the
     * same index again is ignored, and switching episode sets it back to 0.
     */
    private int selectedVideoQualityItemPosition = 0;
    /**
     * Start position in milliseconds passed to loadAndPlay. It is also the baseline that
     * restartDetection measures playback against and the position that reconnect polling reloads
     * at, so it is refreshed after seeks, quality changes and episode changes.
     */
    private int selectedAudioPlayerPosition = 0;
    /**
     * Set from the fragment arguments in onCreateView. Most methods and listener callbacks
     * dereference it without a null check, so they rely on onCreateView having run first.
     */
    private PlayerAsset playerAsset = null;
    /**
     * Filled by manageTheAsset with a video whose type is "trailer". It is played only when the
     * asset's video type is TRAILER.
     */
    private ModelVideo mVideoTrailer = null;
    private PlayVideo mEncodedVideoInfo = null;
    /**
     * The videos of the current movie or episode. Reassigned by manageTheAsset and again after an
     * episode switch, and read by the dialogs, the Cast subtitle lookup and buildMediaInfo
     * indirectly through mSelectedAudio.
     */
    private List<ModelVideo> mListVideos = new ArrayList<ModelVideo>();
    /**
     * Starts as an empty model and is replaced by manageTheAsset or by the audio/subtitle dialog.
     * Its language decides which video's subtitles become Cast tracks, and its id is the video id
     * used for bookmarks.
     */
    private ModelVideo mSelectedAudio = new ModelVideo();
    /**
     * Starts as an empty model. The dialog path replaces a null selection with a subtitle whose
     * language is the localized "none" label, so later comparisons on getLanguage do not see null
     * from that path.
     */
    private ModelSubtitle mSelectedSubtitle = new ModelSubtitle();
    /**
     * Zero-based season and episode indices of what is playing. They come from playerAsset unless
     * the change-episode dialog set them, and the next-episode banner uses episode + 1.
     */
    private int mPlayerSeasonPos = 0;
    private int mPlayerEpisodePos = 0;
    /**
     * Filled asynchronously by ZalvezaUtils.filterForPostPlay. While it is still null,
     * showPostPlayDialog does nothing.
     */
    private ZalvezaAsset recommendedAssetForPostPlay = null;
    /**
     * Position in milliseconds seen on the previous restart-detection tick. A later tick reading a
     * smaller position counts as a restart, and the field is reset to 0 whenever detection stops
     * or a new source is loaded.
     */
    int previousCurrentPosition = 0;
    private DeviceType mDeviceType = DeviceType.PHONE;
    /**
     * Quality name to stream URL, using the keys "auto", "low", "medium" and "high". It is
     * replaced whole when downloadVideoQualities returns, and restartDetection falls back to the
     * "medium" entry.
     */
    private Map<String, String> hmVideoQuality = new HashMap<>();
    private VideoView mVideoView;
    /**
     * A Handler created on the thread that constructs the fragment. Restart-detection ticks from
     * the Timer thread are posted here, so the VideoView is read on that thread.
     */
    final Handler handler_restart_video_detection = new Handler();
    private Timer timer_restart_video_detection;
    private TimerTask timerTask_restart_video_detection;
    /**
     * Set just before a reconnect reload so that the next rendering-start event does not start
     * restart detection. That event clears the flag again.
     */
    private boolean isStartByConnectionReconnect = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Receives the bookmark ticks from the Timer thread so that addRecentWatchedProgress runs on
     * the handler's thread.
     */
    final Handler handler = new Handler();
    private ContentWarningView mContentWarningPage;
    /**
     * ISO 639-3 code to display name, built in onCreate from the saved language list. A later
     * entry with the same code overwrites an earlier one.
     */
    private HashMap<String, String> hmLanguages = new HashMap<>();
    /**
     * LOCAL means the VideoView plays the stream, REMOTE means a Cast receiver does. It is set
     * from the session state in onCreateView and changed by the session listener.
     */
    private PlaybackLocation playbackLocation = PlaybackLocation.LOCAL;
    /**
     * Gates casting in onPrepared together with REMOTE. onPause clears it, and a session event, an
     * audio change, a quality change or an episode change sets it again, so re-preparing after a
     * pause does not resend the media to the receiver.
     */
    private boolean isCastLoadAgain = true;

    // next episode layout
    private LinearLayout next_episode_layout;

    // next episode call back
    private OnNextEpisodeCallBack onNextEpisodeCallBack;

    // ChromeCast
    private MenuItem mediaRouteMenuItem;
    /**
     * Stays null when the device lacks Cast support or CastContext.getSharedInstance throws, and
     * then onResume and onDestroy skip listener registration.
     */
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    /**
     * Only builds the listener. onResume registers it with the session manager and onDestroy
     * removes it, and since onCreateView calls this method, the listener exists before the first
     * onResume.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                ZalvezaUtils.showLogs("Casting:=> onSessionEnded");
                // Ending a session, failing to resume one and failing to start one all fall back
                // to local playback in the same way.
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                ZalvezaUtils.showLogs("Casting:=> onSessionResumed");
                // Resuming and starting a session are both treated as a fresh connection, so
                // either one loads the media on the receiver.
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
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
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
            public void onSessionResuming(CastSession session, String sessionId) {
                ZalvezaUtils.showLogs("Casting:=> onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                ZalvezaUtils.showLogs("Casting:=> onSessionSuspended");
            }

            // Switches to REMOTE and keeps the session for loadRemoteMedia. Only online streams
            // are sent to the receiver; downloaded content gets a toast and is not cast.
            private void onApplicationConnected(CastSession castSession) {
                playbackLocation = PlaybackLocation.REMOTE;
                isCastLoadAgain = true;
                mCastSession = castSession;
                if (playerAsset.getVideoStream() == VideoStream.ONLINE) {
                    startCasting(true);
                } else {
                    ZalvezaUtils.showToast(getString(R.string.cast_not_available_for_downloaded_content));
                }
            }

            // Returns to LOCAL and asks the VideoView to leave casting mode and resume. Each
            // VideoView call is guarded separately, so a destroyed view is skipped.
            private void onApplicationDisconnected() {
                playbackLocation = PlaybackLocation.LOCAL;
                isCastLoadAgain = true;
                if (mVideoView != null)
                    mVideoView.casting(false);
                if (mVideoView != null)
                    mVideoView.resume();
            }

        };
    }

    /**
     * Loads the current asset on the Cast receiver at position milliseconds. It stops quietly if
     * there is no session or no RemoteMediaClient. The media info is built synchronously, the load
     * is sent, and the subtitle track is activated later by setCurrentSubtitleOnCast.
     */
    private void loadRemoteMedia(final int position, final boolean autoPlay) {

        Log.d("ChromeCast: ", "loadRemoteMedia");

        if (mCastSession == null)
            return;

        if (mCastSession.getRemoteMediaClient() == null)
            return;

        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return;
        }

        // A one-shot listener. The first status update opens ExpandedControlsActivity and then
        // removes the listener, so later status updates do not open the controls again.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                Log.d("ChromeCast: ", "onStatusUpdated");
                startActivity(new Intent(getActivity(), ExpandedControlsActivity.class));
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onAdBreakStatusUpdated() {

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
        });

        // Media info
        buildMediaInfo(playerAsset.getAsset(), new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                // buildMediaInfo calls this callback before it returns, so the load request goes
                // out on the caller's thread right away.
                MediaInfo mediaInfo = (MediaInfo) data;
                remoteMediaClient.load(
                        mediaInfo,
                        autoPlay,
                        position);

                // Schedules activation of the chosen subtitle track, which runs 20 seconds later,
                // after the load request has had time to complete.
                setCurrentSubtitleOnCast();
            }
        });
    }

    /**
     * Builds Cast metadata and text tracks for the asset and passes the resulting MediaInfo
     * synchronously to iCallBack, as data. The stream URL is playerAsset.getUrl(), sent as an HLS
     * buffered stream.
     */
    private void buildMediaInfo(ZalvezaAsset zalvezaAsset, ICallBack iCallBack) {
        String title = "";
        String description = "";
        String imageUrlBackground = null;
        String imageUrlPoster = null;

        // Only the first poster and first background image are used. An exception while reading
        // them is printed and leaves both URLs null, so no image is added.
        try {
            if (zalvezaAsset != null) {
                if (zalvezaAsset.getPosterImages() != null && !zalvezaAsset.getPosterImages().isEmpty())
                    imageUrlPoster = zalvezaAsset.getPosterImages().get(0).getLink();
                if (zalvezaAsset.getBackgroundImages() != null && !zalvezaAsset.getBackgroundImages().isEmpty())
                    imageUrlBackground = zalvezaAsset.getBackgroundImages().get(0).getLink();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ModelVideo> listVideos = new ArrayList<>();
        List<MediaTrack> tracks = new ArrayList<>();

        // Get info
        if (playerAsset.getVideoType() != VideoType.TRAILER) {

            // A movie uses the asset's own videos. Anything else is treated as a series and
            // indexed by playerAsset's selected season and episode, not by mPlayerSeasonPos and
            // mPlayerEpisodePos.
            if (playerAsset.getVideoCategory() == VideoCategory.MOVIE) {
                listVideos.addAll(zalvezaAsset.getVideos());
                title = zalvezaAsset.getTitle();
                description = zalvezaAsset.getDescription();
            } else {
                listVideos.addAll(zalvezaAsset.getSeasons().get(playerAsset.getSelectedSeasonPosition()).getEpisodes().get(playerAsset.getSelectedEpisodePosition()).getVideos());
                // The displayed numbers are 1-based. Season index 0 and episode index 2 give
                // "Title (Season 1 > Episode 3)", with the words taken from string resources.
                title = zalvezaAsset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (playerAsset.getSelectedSeasonPosition() + 1) + " > " + getString(R.string.lbl_episode) + " " + (playerAsset.getSelectedEpisodePosition() + 1) + ")";
                description = zalvezaAsset.getSeasons().get(playerAsset.getSelectedSeasonPosition()).getEpisodes().get(playerAsset.getSelectedEpisodePosition()).getDescription();
            }

            // Only non-trailer videos in the selected audio language contribute subtitle tracks.
            for (int i = 0; i < listVideos.size(); i++) {
                ModelVideo audio = listVideos.get(i);
                if (!audio.getType().equalsIgnoreCase("trailer") && mSelectedAudio.getLanguage().equalsIgnoreCase(audio.getLanguage())) {
                    // The track id is j, the subtitle's index within that video's list.
                    // setCurrentSubtitleOnCast later activates a track by the same index, so the
                    // two must keep using the same ordering.
                    for (int j = 0; j < audio.getSubtitles().size(); j++) {
                        ModelSubtitle subtitle = audio.getSubtitles().get(j);
                        // The "none" placeholder that manageTheAsset inserts at index 0 is
                        // skipped. After that insertion, the real subtitles get track ids starting
                        // at 1.
                        if (!subtitle.getLanguage().equalsIgnoreCase(getString(R.string.txt_none))) {
                            ZalvezaUtils.showLogs("Track: " + subtitle.toString() + "");
                            String fullSubtitleLanguageName = "";
                            String subtitleLangIso = subtitle.getLanguage();
                            if (!ZalvezaUtils.stringEmpty(subtitleLangIso)) {
                                // A code missing from hmLanguages is shown with the localized
                                // "none" label. An empty code leaves the name empty.
                                String fullLanguageName = hmLanguages.get(subtitleLangIso);
                                if (fullLanguageName != null) {
                                    fullSubtitleLanguageName = fullLanguageName;
                                } else {
                                    fullSubtitleLanguageName = AppContext.getInstance().getAppContext().getResources().getString(R.string.txt_none);
                                }
                            }
                            MediaTrack subtitleTrack = new MediaTrack
                                    .Builder(j, MediaTrack.TYPE_TEXT)
                                    .setName(fullSubtitleLanguageName)
                                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                    .setContentId(subtitle.getLink() + ".vtt")
                                    .setLanguage(subtitleLangIso)
                                    .build();
                            tracks.add(subtitleTrack);
                        }
                    }
                }
            }
        } else {
            // Trailers get no text tracks, and their title comes from playerAsset with "
            // (Trailer)" appended.
            title = playerAsset.getTitle() + " (Trailer)";
            description = playerAsset.getDescription();
        }

        // Metadata
        com.google.android.gms.cast.MediaMetadata movieMetadata = new com.google.android.gms.cast.MediaMetadata(com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, description);
        // Images are added only when a URL is present, poster first and then background.
        if (!ZalvezaUtils.stringEmpty(imageUrlPoster))
            movieMetadata.addImage(new WebImage(Uri.parse(imageUrlPoster)));
        if (!ZalvezaUtils.stringEmpty(imageUrlBackground))
            movieMetadata.addImage(new WebImage(Uri.parse(imageUrlBackground)));

        // Media info
        MediaInfo mediaInfo = new MediaInfo.Builder(playerAsset.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .build();

        if (iCallBack != null) {
            iCallBack.onCallBack(null, mediaInfo, null);
        }
    }

    /**
     * After 20 seconds, on the UI thread, scans mListVideos for the first subtitle whose language
     * equals mSelectedSubtitle's and activates track id j on the receiver. It stops at the first
     * match, and a failed result is only logged.
     */
    private void setCurrentSubtitleOnCast() {

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay; without an activity there
                // is no UI thread to post to, so nothing happens.
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSelectedSubtitle != null) {
                                for (int i = 0; i < mListVideos.size(); i++) {
                                    for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {
                                        // The search covers every video's subtitles, not just the
                                        // selected audio's, so the index used is from whichever
                                        // video matches first.
                                        if (mSelectedSubtitle.getLanguage().equalsIgnoreCase(mListVideos.get(i).getSubtitles().get(j).getLanguage())) {
                                            if (mCastSession == null)
                                                return;
                                            if (mCastSession.getRemoteMediaClient() == null)
                                                return;
                                            mCastSession
                                                    .getRemoteMediaClient()
                                                    .setActiveMediaTracks(new long[]{j})
                                                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                                                        @Override
                                                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                                                            Status status = mediaChannelResult.getStatus();
                                                            if (!status.isSuccess()) {
                                                                ZalvezaUtils.showLogs("Failed with status code:" + status.getStatusCode());
                                                            }
                                                        }
                                                    });
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }, 20000L);
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    // Next Episode Interface
    public interface OnNextEpisodeCallBack {
        /**
         * Implemented by the host activity. It is called when the user taps play on the
         * next-episode banner, with the season index and the already incremented episode index.
         */
        void onNextEpisodeCallBack(ZalvezaAsset asset, int season, int episode);
    }

    // Network Monitoring
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState().getValue() == 1) {
        }
    }

    /**
     * Stores the host as FragmentActivity and as the next-episode callback. A host that does not
     * implement the interface is logged to Crashlytics and rejected with a ClassCastException
     * naming the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        try {
            onNextEpisodeCallBack = (OnNextEpisodeCallBack) mActivity;
        } catch (ClassCastException castException) {
            Crashlytics.logException(castException);
            throw new ClassCastException(mActivity.toString() + " must implement OnNextEpisodeCallBack");
        }
    }

    /**
     * The asset is stored under the "PlayerAsset" key, which onCreateView reads back. The type
     * must stay Parcelable for this to work.
     */
    public static FragmentPlayer newInstance(PlayerAsset playerAsset) {
        Bundle args = new Bundle();
        args.putParcelable("PlayerAsset", playerAsset);
        FragmentPlayer fragment = new FragmentPlayer();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registration here and unregistration in onStop bracket the visible lifetime, so connectivity
     * events arrive only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Network Service Monitor
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this);
    }

    @Override
    public void onStop() {
        // Network Service Monitor
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        super.onStop();
    }

    /**
     * Clearing the flag means a later onPrepared, while still REMOTE, does not send the media to
     * the receiver again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isCastLoadAgain = false;
    }

    /**
     * Adds the session listener each time the fragment resumes, as long as Cast was set up in
     * onCreateView.
     */
    @Override
    public void onResume() {
        if (mSessionManagerListener != null && mCastContext != null) {
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }
        super.onResume();
    }

    /**
     * Prepares language data and device listeners before the view exists. LanguageUtils gets
     * name/ISO 639-3 pairs, and hmLanguages gets code-to-name lookups for Cast track names.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Clear Network Service Monitor
        ConnectionBuddy.getInstance().clearNetworkCache(this, savedInstanceState);

        // Apply Language ISO code on VideoPlayerLibrary
        ArrayList<ModelLanguage> listLanguage = PreferenceUtil.getInstance().getLanguages();
        List<Language> listAppLanguage = new ArrayList<>();
        for (int i = 0; i < listLanguage.size(); i++) {
            Language language = new Language(listLanguage.get(i).getName(), listLanguage.get(i).getIso_639_3());
            listAppLanguage.add(language);
        }
        // The cast relies on the list having been created as an ArrayList just above.
        LanguageUtils.initInstance((ArrayList<Language>) listAppLanguage);

        // Pause the video when the screen turns off
        screenOnOffListener();

        // To handle the incoming call state
        incomingCallListener();

        // Subtitle Languages List
        ArrayList<ModelLanguage> savedLangList = PreferenceUtil.getInstance().getLanguages();
        // Keyed by the ISO 639-3 code, the same form as subtitle languages, so buildMediaInfo can
        // look names up directly.
        for (int i = 0; i < savedLangList.size(); i++) {
            hmLanguages.put(savedLangList.get(i).getIso_639_3(), savedLangList.get(i).getName());
        }
    }

    /**
     * Removes the Cast listener, stops the local decrypting server if one was started, and cancels
     * the bookmark, restart-detection and reconnect timers. The one-shot timers used for subtitle
     * switching are not tracked here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSessionManagerListener != null && mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }

        try {
            // A failure while stopping the server is printed and does not stop the timers from
            // being cancelled.
            if (mServer != null) {
                mServer.stop();
                mServer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopTimerTaskBookMark();
        stopTimerTaskRestartDetection();
        stopTimerForInternetConnectionListener();
    }

    /**
     * Binds the player views, reads the asset, configures the controls and Cast, and enables
     * buttons by video type and stream. It then starts manageTheAsset, whose callback obtains the
     * URL and starts playback. For online main videos it also starts fetching the post-play
     * recommendation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mDeviceType = ZalvezaUtils.deviceType(mActivity);

        mVideoView = (VideoView) view.findViewById(R.id.videoview);
        mContentWarningPage = (ContentWarningView) view.findViewById(R.id.contentWarningPage);
        next_episode_layout = (LinearLayout) view.findViewById(R.id.next_episode_layout);
        mVideoView.setDeviceType(mDeviceType.toString());

        // Initialize Controls
        playerAsset = getArguments().getParcelable("PlayerAsset");
        ZalvezaUtils.showLogs("selectedAudioPlayerPosition1: " + playerAsset.getVideoPosition());

        // The three container layouts must be set before initCustomControls, because the ids
        // passed there live inside those layouts.
        mVideoView.setTopContainer(R.layout.player_controls_top_container);
        mVideoView.setMiddleContainer(R.layout.player_controls_middle_container);
        mVideoView.setBottomContainer(R.layout.player_controls_bottom_container);
        // Arguments are positional: the top-container ids, the middle-container ids, the
        // bottom-container ids, and finally the pause and play drawables.
        mVideoView.initCustomControls(
                R.id.pc_top_container_title,
                R.id.pc_top_container_subtitles,
                R.id.pc_top_container_chromecast,
                R.id.pc_top_container_back,
                R.id.pc_top_container_volume_mute,
                R.id.pc_top_container_volume_seekBar,

                // Middle container
                R.id.middle_container_title,
                R.id.middle_container_year,
                R.id.middle_container_lenght,
                R.id.middle_container_description,

                R.id.pc_bottom_container_pause,
                R.id.pc_bottom_container_progress,
                R.id.pc_bottom_container_time_current,
                R.id.pc_bottom_container_time_total,
                R.drawable.pc_bottom_player_bar_pause_selector,
                R.drawable.pc_bottom_player_bar_play_selector);

        mVideoView.setSeekForwardBackward(R.id.pc_botton_container_seek_forward, R.id.pc_bottom_container_seek_backward);
        mVideoView.setChangeEpisodeButton(R.id.pc_top_container_change_episode);
        mVideoView.initMiddleControlContainer(R.id.rl_main_container);
        mVideoView.setIndeterminateDrawableColor(Color.GREEN);
        mVideoView.enableControls(getActivity());
        mVideoView.setMovieDetailEnabled(false);

        /**
         * ChromeCast
         */
        setupCastListener();
        // Cast is set up only on supported devices. If getSharedInstance throws
        // IllegalStateException, mCastContext stays null and all listener registration is skipped.
        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(getContext())) {
            try {
                MediaRouteButton mMediaRouteButton = (MediaRouteButton) mVideoView.findViewById(R.id.media_route_button);
                CastButtonFactory.setUpMediaRouteButton(AppContext.getInstance().getAppContext(), mMediaRouteButton);
                mCastContext = CastContext.getSharedInstance(AppContext.getInstance().getAppContext());
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // A session that is already connected makes the fragment start as REMOTE, so the first
        // onPrepared sends the media to the receiver.
        if (isChromeCastConnected()) {
            playbackLocation = PlaybackLocation.REMOTE;
        } else {
            playbackLocation = PlaybackLocation.LOCAL;
        }

        // Volume controls appear only in landscape on non-TV devices. onConfigurationChanged later
        // switches them by orientation alone.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mDeviceType == DeviceType.TV) {
            mVideoView.setVolumeControlsEnabled(false);
        } else {
            mVideoView.setVolumeControlsEnabled(true);
        }

        // Change Episode button
        if (playerAsset.getVideoType() != VideoType.TRAILER && playerAsset.getVideoCategory() != VideoCategory.MOVIE && playerAsset.getVideoStream() != VideoStream.LOCAL) {
            // Changing episode is offered only for online series that are not trailers.
            mVideoView.setChangeEpisodeOptionEnabled(true);
        } else {
            mVideoView.setChangeEpisodeOptionEnabled(false);
        }

        // Favourite button
        if (playerAsset.getVideoType() != VideoType.TRAILER) {
            // The favourite button is wired only for online non-trailer videos, and its icon
            // starts from the current favourite state.
            if (playerAsset.getVideoStream() == VideoStream.ONLINE) { // Only for Online Videos
                mVideoView.setFavouriteButton(R.id.pc_top_container_fav);
                mVideoView.setFavouriteDrawableRes(WatchedListManager.getInstance().isFavourite(mActivity, playerAsset.getAsset()));
            }
        }

        // VideoQuality button
        if (playerAsset.getVideoStream() == VideoStream.ONLINE) { // Only for Online Videos
            mVideoView.setVideoQualityButtonDrawableRes(R.id.pc_bottom_container_video_qualities);
        }

        // manageTheAsset runs this callback on its worker thread when saved preferences match, or
        // from the dialog handler after a manual choice. The online branch therefore works off the
        // UI thread until encodePlayerUrls answers, and the offline branch posts its VideoView
        // calls to the UI thread.
        manageTheAsset(true, false, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                ModelVideo playingVideo = null;
                // Only MAIN and TRAILER videos have something to play; any other type leaves
                // playingVideo null and nothing starts.
                if (playerAsset.getVideoType() == VideoType.MAIN) {
                    playingVideo = mSelectedAudio;
                } else if (playerAsset.getVideoType() == VideoType.TRAILER) {
                    playingVideo = mVideoTrailer;
                }
                // On first start this uses the asset's saved position, or the VideoView's current
                // position when the saved one is 0.
                selectedAudioPlayerPosition = setCurrentPositionOfPlayer(true, false);
                // For the one device model name checked here, playback always starts from 0.
                if (ZalvezaUtils.getDeviceName().contains("SM-P605")) {
                    selectedAudioPlayerPosition = 0;
                }
                if (playingVideo != null) {
                    if (playerAsset.getVideoStream() == VideoStream.ONLINE) {
                        // Online playback waits for the encoded URL. mEncodedVideoInfo keeps the
                        // response, and the URL replaces the asset's video URL before loading.
                        encodePlayerUrls(playingVideo.getId(), new ICallBack() {
                            @Override
                            public void onCallBack(Object ref, Object data, Object action) {
                                PlayVideo video = (PlayVideo) data;
                                if (video != null) {
                                    mEncodedVideoInfo = video;
                                    playerAsset.setVideoUrl(video.url);
                                    playerAsset.setVideoTitle(playerAsset.getTitle());
                                    mVideoView.setAsset(playerAsset, true);
                                    mVideoView.setVideoViewListener(mVideoViewListener);
                                    ZalvezaUtils.showLogs("selectedAudioPlayerPosition3: " + selectedAudioPlayerPosition);
                                    mVideoView.loadAndPlay(selectedAudioPlayerPosition, true);
                                }
                            }
                        });
                    } else {
                        Log.v("PlayerAsset", playerAsset.toString());
                        // Starts the local decrypting server on the current thread. If that fails,
                        // the URL is an empty string and is still handed to the VideoView.
                        String offlineVideoUrl = getOfflinePlayUrl(playerAsset.getUrl(),playerAsset.getOfflineDownloadId(),playerAsset.getDownloadableUrl());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playerAsset.setVideoUrl(offlineVideoUrl);
                                playerAsset.setVideoTitle(playerAsset.getTitle());
                                mVideoView.setAsset(playerAsset, true);
                                mVideoView.setVideoViewListener(mVideoViewListener);
                                mVideoView.loadAndPlay(selectedAudioPlayerPosition, false);
                            }
                        });
                    }
                }
            }
        });

        // POSTPLAY
        if (playerAsset.getVideoStream() == VideoStream.ONLINE && playerAsset.getVideoType() != VideoType.TRAILER) {
            // The recommendation is fetched in parallel with playback. A null result leaves the
            // field null, which suppresses the post-play dialog.
            recommendedAssetForPostPlay = null;
            if (mActivity != null) {
                ZalvezaUtils.filterForPostPlay(playerAsset.getAsset(), new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        ZalvezaAsset asset = (ZalvezaAsset) data;
                        if (asset != null) {
                            recommendedAssetForPostPlay = asset;
                        }
                    }
                }, mActivity);
            }
        }

        return view;
    }

    /**
     * Suspends and cleans up the VideoView before the view hierarchy goes away. The timers and the
     * server are handled later in onDestroy.
     */
    @Override
    public void onDestroyView() {
        ZalvezaUtils.showLogs("StuckIssue: onDestroyView");
        mVideoView.suspend();
        mVideoView.cleanUp();
        super.onDestroyView();
    }

    /**
     * Enables volume controls in landscape and disables them in portrait. Other orientation values
     * leave them unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(mVideoView != null)
                mVideoView.setVolumeControlsEnabled(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(mVideoView != null)
                mVideoView.setVolumeControlsEnabled(false);
        }
    }


    private String httpToWidevine(String url) {
        if (url != null)
            url = url.replace("http", "widevine");
        return url;
    }

    /**
     * Appends the system http.agent as a form-encoded "user_agent" query parameter after "?". A
     * user agent of "A B" turns "u" into "u?user_agent=A+B". A null or empty URL, or a missing
     * agent, returns the URL unchanged, and an encoding failure is logged and also returns it
     * unchanged.
     */
    private String appendUserAgent(String url) {
        if (url != null && !url.isEmpty()) {
            final String userAgentKey = "user_agent";
            String userAgent = System.getProperty("http.agent");
            if (userAgent != null && !userAgent.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                builder.append(url).append("?");
                try {
                    builder.append(URLEncoder.encode(userAgentKey, "UTF-8")).append("=").append(URLEncoder.encode(userAgent, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    Crashlytics.logException(e);
                    return url;
                }
                url = builder.toString();
            }
        }
        return url;
    }

    /**
     * AddTo/RemoveFrom Favourite List
     */
    private void triggerAddRemoveFavouriteFeature(Activity mActivity, ZalvezaAsset mAsset) {
        // The isAdded check matters because the callback calls getString, which needs the fragment
        // attached to an activity.
        if (mActivity != null && mAsset != null) {
            if (isAdded()) {
                WatchedListManager.getInstance().myFavouriteButtonClicked(mActivity, new ICallBack() {
                    @Override
                    @SuppressLint("StringFormatInvalid")
                    public void onCallBack(Object ref, Object data, Object action) {
                        // The action string reports what WatchedListManager did; each case shows a
                        // toast naming the title and updates the heart icon. Any other action is
                        // ignored.
                        if (action.equals("added_into_my_favourite_list")) {
                            ZalvezaUtils.showSpannedToast(Html.fromHtml(getString(R.string.added_fave, ZalvezaUtils.getColoredSpanned(playerAsset.getTitle(), "#8D8D03"))));
                            mVideoView.setFavouriteDrawableRes(true);
                        } else if (action.equals("removed_from_my_favourite_list")) {
                            ZalvezaUtils.showSpannedToast(Html.fromHtml(getString(R.string.fav_removed, ZalvezaUtils.getColoredSpanned(playerAsset.getTitle(), "#8D8D03"))));
                            mVideoView.setFavouriteDrawableRes(false);
                        }
                    }
                }, mAsset);
            }
        }
    }

    /**
     * Maps the saved preference "0", "1" or "2" to SMALL, MEDIUM or LARGE. Any other value falls
     * back to MEDIUM.
     */
    private SubtitlesHelper.SubtitleFontSize getSubtitleSize() {
        SubtitlesHelper.SubtitleFontSize fontSize = SubtitlesHelper.SubtitleFontSize.MEDIUM;
        String subtitleSize = PreferenceUtil.getInstance().getSelectedSubtitleSize();
        if (subtitleSize.equalsIgnoreCase("0")) {
            fontSize = SubtitlesHelper.SubtitleFontSize.SMALL;
        } else if (subtitleSize.equalsIgnoreCase("1")) {
            fontSize = SubtitlesHelper.SubtitleFontSize.MEDIUM;
        } else if (subtitleSize.equalsIgnoreCase("2")) {
            fontSize = SubtitlesHelper.SubtitleFontSize.LARGE;
        }
        return fontSize;
    }

    /**
     * Manage the asset
     */
    private void manageTheAsset(final boolean isFirstTimeStart, final boolean isFromSeasonEpisodeDialog, final ICallBack iCallBack) {
        // Shows the spinner, then resolves videos, audio and subtitle on a new thread. The outcome
        // goes either to iCallBack or to the audio/subtitle dialog. If the asset, its type or its
        // video list is missing or empty, nothing is called back and the spinner stays up.
        if (mVideoView != null)
            mVideoView.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {

                /* Get Videos*/
                if (playerAsset != null && playerAsset.getAsset() != null) {
                    String videoType = playerAsset.getAsset().getType();
                    if (videoType != null) {
                        // Only "movie" and "tv_series" types set mListVideos. For any other type,
                        // the previous list is used.
                        if (videoType.equalsIgnoreCase("movie")) {
                            mListVideos = playerAsset.getAsset().getVideos();
                        } else if (videoType.equalsIgnoreCase("tv_series")) {
                            // When the change-episode dialog triggers this, the season and episode
                            // it stored are kept rather than being overwritten from playerAsset.
                            if (!isFromSeasonEpisodeDialog) {
                                mPlayerSeasonPos = playerAsset.getSelectedSeasonPosition();
                                mPlayerEpisodePos = playerAsset.getSelectedEpisodePosition();
                            }
                            mListVideos = playerAsset.getAsset().getSeasons().get(mPlayerSeasonPos).getEpisodes().get(mPlayerEpisodePos).getVideos();
                        }
                        if (mListVideos != null && !mListVideos.isEmpty()) {

                            // On first start, each video gets a "none" subtitle at index 0 unless
                            // it already has one. Subtitles [eng, fra] become [none, eng, fra], so
                            // a later "first subtitle" default means no subtitles.
                            if (isFirstTimeStart) {
                                /* Add None in subtitles if non-available*/
                                for (int i = 0; i < mListVideos.size(); i++) {
                                    boolean isNoneAvailable = false;
                                    for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {
                                        String noneLanguage = mListVideos.get(i).getSubtitles().get(j).getLanguage();
                                        if (noneLanguage.equalsIgnoreCase(getString(R.string.txt_none))) {
                                            isNoneAvailable = true;
                                        }
                                    }
                                    if (!isNoneAvailable)
                                        mListVideos.get(i).getSubtitles().add(0, new ModelSubtitle().setLanguage(getString(R.string.txt_none)));
                                }
                            }

                            /* Default Audio/Subtitle Loading */
                            String selectedAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();
                            // With no saved audio language, the path below plays trailers directly
                            // and asks the user for everything else.
                            if (selectedAudioIso != null) {
                                boolean isAudioMatched = false;
                                boolean isSubtitleMatched = false;
                                // A single video is selected whatever its language, and its
                                // language overwrites the saved audio preference.
                                if(mListVideos.size() == 1) {
                                    mSelectedAudio = mListVideos.get(0);
                                    isAudioMatched = true;
                                    PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());
                                    if (!mListVideos.get(0).getType().equalsIgnoreCase("trailer")) {
                                        String selectedSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();
                                        if (selectedSubtitleIso != null) {
                                            // Matching subtitles with audio
                                            for (int j = 0; j < mListVideos.get(0).getSubtitles().size(); j++) {
                                                // The loop does not break, so when several subtitles
                                                // share the saved language, the last one wins.
                                                if (mListVideos.get(0).getSubtitles().get(j).getLanguage().equalsIgnoreCase(selectedSubtitleIso)) {
                                                    mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(j);
                                                    isSubtitleMatched = true;
                                                }
                                            }
                                        } else {
                                            // If no subtitle saved on preference-> select first subtitle of audio
                                            mSelectedSubtitle = mListVideos.get(0).getSubtitles().get(0);
                                            isSubtitleMatched = true;
                                        }
                                        // Saves the chosen subtitle language. When nothing
                                        // matched, this saves the previous selection's language,
                                        // possibly from the initial empty model.
                                        PreferenceUtil.getInstance().setSelectedSubtitleIso(mSelectedSubtitle.getLanguage());
                                    } else {
                                        // If Trailer video
                                        mVideoTrailer = mListVideos.get(0);
                                    }
                                } else {
                                    // Every non-trailer video in the saved language is checked,
                                    // and later matches overwrite earlier ones. Trailer videos are
                                    // recorded in mVideoTrailer along the way.
                                    for (int i = 0; i < mListVideos.size(); i++) {
                                        if (!mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {
                                            if (mListVideos.get(i).getLanguage().equalsIgnoreCase(selectedAudioIso)) {
                                                mSelectedAudio = mListVideos.get(i);
                                                isAudioMatched = true;
                                                String selectedSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();
                                                if (selectedSubtitleIso != null) {
                                                    // Matching subtitles with audio
                                                    for (int j = 0; j < mListVideos.get(i).getSubtitles().size(); j++) {
                                                        if (mListVideos.get(i).getSubtitles().get(j).getLanguage().equalsIgnoreCase(selectedSubtitleIso)) {
                                                            mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(j);
                                                            isSubtitleMatched = true;
                                                        }
                                                    }
                                                } else {
                                                    // If no subtitle saved on preference-> select first subtitle of audio
                                                    mSelectedSubtitle = mListVideos.get(i).getSubtitles().get(0);
                                                    isSubtitleMatched = true;
                                                }
                                            }
                                        } else {
                                            // If Trailer video
                                            mVideoTrailer = mListVideos.get(i);
                                        }
                                    }
                                }

                                // if match found then play else show dialog from receiving point
                                if ((isAudioMatched && isSubtitleMatched) || playerAsset.getVideoType() == VideoType.TRAILER) { // Trailer is always played
                                    // Playback goes ahead only when both audio and subtitle
                                    // matched, or when the asset is a trailer. Any other outcome
                                    // opens the dialog, which passes iCallBack on after a choice.
                                    if (iCallBack != null)
                                        iCallBack.onCallBack(FragmentPlayer.this, mListVideos, "");
                                } else {
                                    audioSubtitleDialog(iCallBack, isFirstTimeStart, false);
                                }

                            } else {

                                // No preference is saved on file
                                if (playerAsset.getVideoType() == VideoType.TRAILER) {

                                    // In case of Trailer video
                                    for (int i = 0; i < mListVideos.size(); i++) {
                                        // The first video typed "trailer" is used. Without one,
                                        // mVideoTrailer keeps its previous value, which may be
                                        // null.
                                        if (mListVideos.get(i).getType().equalsIgnoreCase("trailer")) {
                                            mVideoTrailer = mListVideos.get(i);
                                            break;
                                        }
                                    }
                                    if (iCallBack != null)
                                        iCallBack.onCallBack(FragmentPlayer.this, mListVideos, "");

                                } else {

                                    // If no selection has been done
                                    audioSubtitleDialog(iCallBack, isFirstTimeStart, false);
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Select Audio subtitle dialog
     */
    private void audioSubtitleDialog(final ICallBack iCallBack, final boolean isFirstTimeStart, final boolean isFromAudioSubtitleButton) {
        // Shows the dialog on the UI thread. The dialog is told whether a callback exists, which
        // separates the start-up choice from the in-player button. Dismissing it resumes local
        // playback; choosing updates the saved preferences and then either reloads the stream or
        // only switches the subtitle.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mListVideos != null && !mListVideos.isEmpty()) {
                        DialogsManager.getInstance().selectAudioSubtitleDialog(mActivity, iCallBack != null, mListVideos, new IAudioSubtitleCallBack() {
                            @Override
                            public void onCallBack(Object ref, Object audio, Object subtitle, Object action) {
                                // A dismissal resumes local playback only when nothing is casting
                                // and the view is not already playing.
                                if (ref instanceof DialogsManager && action.equals("dialog_dismissed")) {

                                    if (!isChromeCastConnected() && !mVideoView.isPlaying())
                                        mVideoView.resume();

                                } else if (ref instanceof DialogsManager && action.equals("audio_subtitle_selection")) {
                                    // Audio/Subtitle Selection Callback is handled here
                                    if (audio != null) {
                                        mSelectedAudio = (ModelVideo) audio; // Complete object
                                        mSelectedSubtitle = (ModelSubtitle) subtitle; // Complete object

                                        // A null subtitle from the dialog becomes an explicit
                                        // "none" subtitle, so the saved preference and later
                                        // lookups always have a language.
                                        if (mSelectedSubtitle == null) {
                                            mSelectedSubtitle = new ModelSubtitle().setLanguage(getString(R.string.txt_none));
                                        }

                                        // The old preferences are read before they are
                                        // overwritten, because the comparisons below need them.
                                        String prefAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();
                                        String prefSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();

                                        // Save Audio language as preference
                                        PreferenceUtil.getInstance().setSelectedAudioIso(mSelectedAudio.getLanguage());

                                        // Save Subtitle language as preference
                                        String subtitleIso = getString(R.string.txt_none);
                                        if (mSelectedSubtitle != null && mSelectedSubtitle.getLanguage() != null) {
                                            subtitleIso = mSelectedSubtitle.getLanguage();
                                        }
                                        PreferenceUtil.getInstance().setSelectedSubtitleIso(subtitleIso);
                                        // The stream is reloaded when the audio language changed,
                                        // or always when the dialog did not come from the
                                        // in-player button. With only the subtitle changed, the
                                        // subtitle is switched in place; with neither changed,
                                        // nothing happens.
                                        if ((prefAudioIso != null && mSelectedAudio != null && !prefAudioIso.equalsIgnoreCase(mSelectedAudio.getLanguage())) || !isFromAudioSubtitleButton) {
                                            ZalvezaUtils.showLogs("Audio Changed" + "\nAudio: " + "Audio: " + mSelectedAudio.getLanguage());
                                            // Set selected audio
                                            selectedAudioPlayerPosition = setCurrentPositionOfPlayer(isFirstTimeStart, false);
                                            // At start-up the original caller's callback continues
                                            // the flow. From the button, the new audio's URL is
                                            // fetched and loaded at the position captured just
                                            // above.
                                            if (iCallBack != null)
                                                iCallBack.onCallBack(FragmentPlayer.this, mListVideos, "");
                                            else {
                                                String videoId = mSelectedAudio.getId();
                                                encodePlayerUrls(videoId, new ICallBack() {
                                                    @Override
                                                    public void onCallBack(Object ref, Object data, Object action) {
                                                        PlayVideo video = (PlayVideo) data;
                                                        if (video != null) {
                                                            isCastLoadAgain = true;
                                                            playerAsset.setVideoUrl(video.url);
                                                            mVideoView.setAsset(playerAsset, true);
                                                            mVideoView.setVideoViewListener(mVideoViewListener);
                                                            mVideoView.loadAndPlay(selectedAudioPlayerPosition, true);
                                                        }
                                                    }
                                                });
                                            }
                                        } else if (prefSubtitleIso != null && mSelectedSubtitle != null && !prefSubtitleIso.equalsIgnoreCase(mSelectedSubtitle.getLanguage())) {
                                            ZalvezaUtils.showLogs("Subtitle Changed" + "\nAudio: " + "Subtitle: " + mSelectedSubtitle.getLanguage());
                                            switchSubtitle(isFirstTimeStart, false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Get position of the Player on Activity Lifecycle
     */
    private int setCurrentPositionOfPlayer(boolean isFirstTimeStart, boolean isFromSeasonEpisodeDialog) {
        // Chooses the start position in milliseconds. From the episode dialog it uses the saved
        // watch progress for the current season and episode. On first start it uses the asset's
        // position, or the view's current position when that is 0. Otherwise it uses the view's
        // current position.
        ZalvezaUtils.showLogs("VideoRestartDetection: setCurrentPositionOfPlayer: " + isFirstTimeStart + " " + isFromSeasonEpisodeDialog);
        return isFromSeasonEpisodeDialog ?
                WatchedListManager.getInstance().getProgressLastInMillis(mActivity, playerAsset.getAsset(), mPlayerSeasonPos, mPlayerEpisodePos) :
                isFirstTimeStart ? (playerAsset.getVideoPosition() == 0 ?
                        (int) mVideoView.getCurrentPosition() :
                        playerAsset.getVideoPosition()) : (int) mVideoView.getCurrentPosition();
    }

    /**
     * Encode video url for secure url
     */
    private void encodePlayerUrls(final String videoId, final ICallBack iCallBack) {
        // Asks the API for a playable URL. Only a SUCCESS action with a non-null PlayVideo
        // continues, so on failure iCallBack is never called. An asset with a content warning
        // shows the warning screen first. On API 16 and later, the quality list for the URL is
        // also requested.
        ApiDataManager.getInstance().encodePlayBackUrl(videoId, mActivity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                if (action.equals(ApiDataManager.SUCCESS)) {
                    PlayVideo video = (PlayVideo) data;
                    if (video != null) {
                        if (playerAsset.getAsset().getContent_warning() != null) {
                            showWarningScreenAndPlay(iCallBack, video);
                        } else {
                            if (iCallBack != null)
                                iCallBack.onCallBack(mActivity, video, "UrlEncoded");
                        }
                        // Runs whether or not the warning screen is shown, so the quality list
                        // loads while the warning is displayed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            if (!ZalvezaUtils.stringEmpty(video.url))
                                showVideoQualityBtn(video.url);
                        }
                    }
                }
            }
        });
    }

    /**
     * get different video qualities
     */
    private void showVideoQualityBtn(String url) {
        // Pauses the player and disables the quality button until a non-empty quality map arrives.
        // A null or empty result leaves the button disabled and keeps the previous map.
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.setVideoQualitiesButtonEnabled(false);
            ZalvezaUtils.downloadVideoQualities(url, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (data != null) {
                        hmVideoQuality = (Map<String, String>) data;
                        if (hmVideoQuality != null && !hmVideoQuality.isEmpty()) {
                            mVideoView.setVideoQualitiesButtonEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Video Warning Screen
     */
    private void showWarningScreenAndPlay(final ICallBack iCallBack, final PlayVideo video) {
        // Shows the warning view on the UI thread. Playback continues through iCallBack when the
        // warning starts showing without needing confirmation, or when Watch is tapped. Close
        // finishes the activity.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentWarningPage.setVisibility(View.VISIBLE);
                    mContentWarningPage.initData(playerAsset.getAsset().getContent_warning());
                    mContentWarningPage.setOnContentWarningBtnClickListener(new ContentWarningView.ContentWarningListener() {
                        @Override
                        public void onStartFetchingBg() {

                        }

                        @Override
                        public void onStartShowing(boolean success, boolean confirmationNeeded) {
                            if (success && !confirmationNeeded && iCallBack != null) {
                                iCallBack.onCallBack(mActivity, video, "UrlEncoded");
                            }
                        }

                        @Override
                        public void onEndShowing() {

                        }

                        @Override
                        public void onWatchClick() {
                            if (iCallBack != null) {
                                iCallBack.onCallBack(mActivity, video, "UrlEncoded");
                            }
                        }

                        @Override
                        public void onCloseClick() {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    });

                    mContentWarningPage.showContentWarning();
                }
            });
        }
    }

    /**
     * Timer task for restart video
     */
    public void startTimerForRestartDetection() {
        // Cancels any running detection, then checks every second starting immediately.
        stopTimerTaskRestartDetection();
        timer_restart_video_detection = new Timer();
        initializeTimerTaskRestartDetection();
        timer_restart_video_detection.schedule(timerTask_restart_video_detection, 0, 1 * 1000);
    }

    /**
     * Resetting the previous position keeps a stale value from looking like a backward jump when
     * detection restarts.
     */
    public void stopTimerTaskRestartDetection() {
        // When timer is restarted then do put currentPosition on 0 again
        previousCurrentPosition = 0;
        if (timer_restart_video_detection != null) {
            timer_restart_video_detection.cancel();
            timer_restart_video_detection = null;
        }
    }

    public void initializeTimerTaskRestartDetection() {
        timerTask_restart_video_detection = new TimerTask() {
            public void run() {
                // Run the check on the handler's thread
                handler_restart_video_detection.post(new Runnable() {
                    public void run() {
                        restartDetection();
                    }
                });
            }
        };
    }

    /**
     * sp is the expected start and cp is the current position, or sp when not playing. With sp 0
     * and ticks at 5000 then 6000 then 2000, the difference stays non-negative, but 2000 < 6000
     * counts as a restart. Playback is then reloaded at 2000 from the "medium" quality URL and
     * detection stops.
     */
    private void restartDetection() {
        try {
            if (playerAsset != null && mVideoView != null) {
                int sp = selectedAudioPlayerPosition;
                int cp = sp;
                if (mVideoView.isPlaying())
                    cp = (int) mVideoView.getCurrentPosition();
                int timeDifference = (cp - sp);
                ZalvezaUtils.showLogs("VideoRestartDetection: SP: " + sp + " CP: " + cp + " D: " + timeDifference);
                // The player is behind the requested start, for example cp 500 with sp 120000, so
                // it is moved back to sp and detection ends.
                if (timeDifference < 0) {
                    mVideoView.playerReposition(selectedAudioPlayerPosition);
                    stopTimerTaskRestartDetection();
                } else {
                    // Once playback is more than 10 seconds past the start, detection is
                    // cancelled, but this tick still finishes its comparison below.
                    if (timeDifference > 10 * 1000) {
                        stopTimerTaskRestartDetection();
                    }
                    if (cp < previousCurrentPosition) {
                        ZalvezaUtils.showLogs("VideoRestartDetection: VideoRestartDetected");
                        // Replay video at the position player was seeked(crashed)
                        if (!hmVideoQuality.isEmpty() && hmVideoQuality.containsKey("medium")) {
                            String videoUrl = hmVideoQuality.get("medium");
                            playerAsset.setVideoUrl(videoUrl);
                            mVideoView.setAsset(playerAsset, true);
                            mVideoView.setVideoViewListener(mVideoViewListener);
                            mVideoView.loadAndPlay(cp, true);
                            stopTimerTaskRestartDetection();
                        }
                    }
                    previousCurrentPosition = cp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh on internet connected for player Timer task
     */
    private Timer timer_internet_listener;

    /**
     * Cancels the reconnect poller. It is safe to call when none is running.
     */
    public void stopTimerForInternetConnectionListener() {
        if (timer_internet_listener != null) {
            timer_internet_listener.cancel();
            timer_internet_listener = null;
        }
    }

    /**
     * Records the current position, then checks every second whether the network is back. When it
     * is, the poller stops, the message is hidden, and the stream is reloaded at the recorded
     * position. The reconnect flag keeps that reload from starting restart detection.
     */
    public void startTimerForInternetConnectionListener() {
        // Stop previously made Timer(it means we do not want to stack them for cancel)
        stopTimerForInternetConnectionListener();
        selectedAudioPlayerPosition = setCurrentPositionOfPlayer(false, false);
        timer_internet_listener = new Timer();
        timer_internet_listener.schedule(new TimerTask() {
            @Override
            public void run() {
                // mActivity must still be set when the tick fires, because the UI work is posted
                // through it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created on the UI thread, so the check runs on the main
                        // looper after the current UI work.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ZalvezaUtils.showLogs("Tick to check Internet Availability.");
                                if (ZalvezaUtils.isNetworkAccessible()) {
                                    stopTimerForInternetConnectionListener();
                                    // Send Restart video signal
                                    isStartByConnectionReconnect = true;
                                    mVideoView.hideMessage();
                                    mVideoView.loadAndPlay(selectedAudioPlayerPosition, false);
                                    stopTimerForInternetConnectionListener();
                                }
                            }
                        });
                    }
                });
            }
        }, 0, 1 * 1000);
    }

    /**
     * Timer task for my watchlist
     */
    public void startTimerForBookMark() {
        // The first save happens 10 seconds after the start, then once a minute until
        // stopTimerTaskBookMark.
        stopTimerTaskBookMark();
        timer = new Timer();
        initializeTimerTaskBookMark();
        timer.schedule(timerTask, 10000, 1 * 60 * 1000);
    }

    public void stopTimerTaskBookMark() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initializeTimerTaskBookMark() {
        timerTask = new TimerTask() {
            public void run() {
                // Save the watch progress on the handler's thread
                handler.post(new Runnable() {
                    public void run() {
                        addRecentWatchedProgress(mActivity);
                    }
                });
            }
        };
    }

    /**
     * Sends watch progress in whole seconds for the selected audio video. It sends only past the
     * first minute and only when the activity, user id, access token, asset id and video id are
     * all present. 61500 ms gives 61 and is sent; 60999 ms gives 60 and is not.
     */
    private void addRecentWatchedProgress(Activity activity) {
        String userId = "";
        UserProfile userProfile = PreferenceUtil.getInstance().getUserProfile();
        if (userProfile != null && !ZalvezaUtils.stringEmpty(userProfile.getUser_id()))
            userId = userProfile.getUser_id();
        String accessToken = PreferenceUtil.getInstance().getAccessToken();
        String assetId = "";
        if (playerAsset != null && playerAsset.getAsset() != null && playerAsset.getAsset().getId() != null)
            assetId = playerAsset.getAsset().getId();
        String videoId = "";
        if (mSelectedAudio != null && mSelectedAudio.getId() != null)
            videoId = mSelectedAudio.getId();
        int currentPosition = 0;
        if (mVideoView != null && (int) mVideoView.getCurrentPosition() > 0)
            currentPosition = (int) mVideoView.getCurrentPosition();
        int progress = (currentPosition / 1000);
        if (progress > 60 && activity != null && !ZalvezaUtils.stringEmpty(userId) && !ZalvezaUtils.stringEmpty(accessToken) && !ZalvezaUtils.stringEmpty(assetId) && !ZalvezaUtils.stringEmpty(videoId))
            ApiDataManager.getInstance().addToWatchList(userId, accessToken, assetId, videoId, progress, activity);
    }

    /**
     * Listener for player actions
     */
    private VideoView.VideoViewListener mVideoViewListener = new VideoView.VideoViewListener() {

        // No callback is passed and the from-button flag is set, so the choice either reloads the
        // new audio at the current position or switches the subtitle in place.
        @Override
        public void onSubtitlesSelectionClicked() {
            audioSubtitleDialog(null, false, true);
        }

        @Override
        public void onVideoQualityClicked(int currentPosition) {
            // Opens the quality dialog with the last chosen index. Picking a different index loads
            // that quality's URL at the position VideoView reported when the button was tapped.
            ZalvezaUtils.showLogs("CurrentPosition: " + currentPosition);
            // Select video quality
            DialogsManager.getInstance().selectVideoQualityDialog(mActivity, selectedVideoQualityItemPosition, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    if (playerAsset != null && selectedVideoQualityItemPosition != position) {
                        selectedVideoQualityItemPosition = position;
                        String videoUrl = playerAsset.getUrl();
                        // Indices 0 to 3 map to "auto", "low", "medium" and "high". When a key is
                        // missing, videoUrl keeps the asset's current URL, so the same stream
                        // reloads at the new position.
                        if (position == 0) {
                            if (hmVideoQuality.containsKey("auto")) {
                                videoUrl = hmVideoQuality.get("auto");
                            }
                        } else if (position == 1) {
                            if (hmVideoQuality.containsKey("low")) {
                                videoUrl = hmVideoQuality.get("low");
                            }
                        } else if (position == 2) {
                            if (hmVideoQuality.containsKey("medium")) {
                                videoUrl = hmVideoQuality.get("medium");
                            }
                        } else if (position == 3) {
                            if (hmVideoQuality.containsKey("high")) {
                                videoUrl = hmVideoQuality.get("high");
                            }
                        }
                        if (position != -1) {
                            // A new source resets the restart baseline and re-allows casting on
                            // the next prepare.
                            isCastLoadAgain = true;
                            previousCurrentPosition = 0;
                            playerAsset.setVideoUrl(videoUrl);
                            mVideoView.setAsset(playerAsset, true);
                            mVideoView.setVideoViewListener(mVideoViewListener);
                            selectedAudioPlayerPosition = currentPosition;
                            mVideoView.loadAndPlay(selectedAudioPlayerPosition, true);
                        }
                    }
                }
            });
        }

        @Override
        public void onFavouriteClicked() {
            // Toggles the favourite state of the playing asset through WatchedListManager.
            triggerAddRemoveFavouriteFeature(getActivity(), playerAsset.getAsset());
        }

        @Override
        public void onSeekStart(long currentPosition) {
            ZalvezaUtils.showLogs("OnSeekStart: " + currentPosition);
        }

        @Override
        public void onSeekEnd(long currentPosition) {
            // The position after a seek becomes the new baseline for restart detection and for
            // reconnect reloads.
            selectedAudioPlayerPosition = setCurrentPositionOfPlayer(false, false);
            ZalvezaUtils.showLogs("OnSeekEnd: " + currentPosition);
        }

        @Override
        public void onResumeClick() {
            ZalvezaUtils.showLogs("OnResumeClick");
        }

        @Override
        public void onPrepared() {
            // Logs a play event, starts bookmarking for online main videos, and enables subtitles
            // when the selected audio has any. It then casts when playback is REMOTE and casting
            // is allowed again.
            ZalvezaUtils.showLogs("VideoStart: OnPrepared");
            // Video start logging
            Answers.getInstance().logCustom(new CustomEvent(IcfConstants.FABRIC_EVENT_PLAY)
                    .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_TITLE, playerAsset.getAsset().getTitle() != null ? playerAsset.getAsset().getTitle() : "")
                    .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_SLUG, playerAsset.getAsset().getSlug() != null ? playerAsset.getAsset().getSlug() : "")
                    .putCustomAttribute(IcfConstants.FABRIC_ATTRIBUTE_CATEGORY, playerAsset.getVideoCategory() != null ? playerAsset.getVideoCategory().name() : ""));

            if (playerAsset.getVideoType() == VideoType.MAIN) {
                if (playerAsset.getVideoStream() == VideoStream.ONLINE) {
                    startTimerForBookMark();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZalvezaUtils.showLogs("Subtitle: InitSubtitle");
                        List<ModelSubtitle> listSubtitles = mSelectedAudio.getSubtitles();
                        if (listSubtitles != null && listSubtitles.size() > 0) {
                            mVideoView.setSubtitlesSelectionEnabled(true);
                            // The fourth argument is false only for online main videos and true
                            // otherwise.
                            mVideoView.initSubtitlesFeature(getSubtitleSize(), mVideoView, listSubtitles, playerAsset.getVideoType() == VideoType.MAIN && playerAsset.getVideoStream() == VideoStream.ONLINE ? false : true, false);
                        }
                    }
                });
            } else {
                // Trailers and other non-main videos get no subtitle selection.
                mVideoView.setSubtitlesSelectionEnabled(false);
            }

            if (playerAsset.getVideoStream() == VideoStream.ONLINE) {
                // startCasting(false) does nothing, so a prepare while LOCAL, or after onPause
                // cleared the flag, keeps playback on the device.
                startCasting(playbackLocation == PlaybackLocation.REMOTE && isCastLoadAgain);
            }
        }

        @Override
        public void onDrmInitSuccessful(boolean success, int status) {
            ZalvezaUtils.showLogs("OnDrmInitSuccessful");
        }

        @Override
        public void onDrmError(String error) {
            ZalvezaUtils.showLogs("OnDrmError");
        }

        @Override
        public void onNextEpisode() {
            // Shows the next-episode banner only for online main series videos in landscape. The
            // banner points at episode index mPlayerEpisodePos + 1 in the same season, so index 4
            // leads to index 5.
            if (playerAsset == null)
                return;
            if (playerAsset.getVideoStream() != VideoStream.ONLINE)
                return;
            if (getActivity() == null)
                return;
            if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                return;
            if (playerAsset != null && playerAsset.getAsset() != null && playerAsset.getVideoType() == VideoType.MAIN && playerAsset.getAsset().getSeasons() != null && playerAsset.getAsset().getSeasons().size() > 0) {
                showNextEpisodeDialog(playerAsset.getAsset(), mPlayerSeasonPos, mPlayerEpisodePos + 1);
            }
        }

        @Override
        public void onPostPlay(int timeLeftInMinutes) {
            // Offers a recommendation only for main movie videos in landscape. For the "hollywood"
            // section it fires when exactly 6 minutes remain; for "bollywood" or "jazwood" it
            // fires at exactly 3 minutes. Other sections and other values are ignored.
            if (getActivity() == null)
                return;
            if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                return;
            if (playerAsset == null || playerAsset.getAsset() == null || playerAsset.getAsset().getSection() == null || playerAsset.getAsset().getType() == null) {
                return;
            }
            if (playerAsset.getVideoType() != VideoType.MAIN)
                return;
            if (playerAsset.getAsset().getType().equalsIgnoreCase("movie")) {
                if (playerAsset.getAsset().getSection().equalsIgnoreCase("hollywood")) {
                    if (timeLeftInMinutes == 6) {
                        showPostPlayDialog(playerAsset.getAsset().getTitle(), recommendedAssetForPostPlay);
                    }
                } else if (playerAsset.getAsset().getSection().equalsIgnoreCase("bollywood") || playerAsset.getAsset().getSection().equalsIgnoreCase("jazwood")) {
                    if (timeLeftInMinutes == 3) {
                        showPostPlayDialog(playerAsset.getAsset().getTitle(), recommendedAssetForPostPlay);
                    }
                }
            }
        }

        @Override
        public void onSubtitleReady(boolean isFromSeasonEpisodeDialog) {
            // Applies the saved subtitle as on first start, which means the switch waits 5
            // seconds.
            ZalvezaUtils.showLogs("OnSubtitleReadyListener");
            switchSubtitle(true, isFromSeasonEpisodeDialog);
        }

        /**
         * Error listener
         */
        @Override
        public void onErrorListener() {
            // Only an online stream with no network is handled: it shows the offline message and
            // starts reconnect polling. Every other error is ignored here.
            if (playerAsset != null && playerAsset.getVideoStream() == VideoStream.ONLINE && !ZalvezaUtils.isNetworkAccessible()) {
                startTimerForInternetConnectionListener();
                mVideoView.showMessage(FragmentPlayer.this.getString(R.string.internet_unavailable));
            }
        }

        /**
         * Player loading listener
         */
        @Override
        public void onPlaybackInfo(int what, int extra) {
            // On first video frame, online streams start restart detection. The first frame after
            // a reconnect reload only clears the flag instead.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ZalvezaUtils.showLogs("VideoStart: OnPlaybackInfo");
                if (isStartByConnectionReconnect) {
                    isStartByConnectionReconnect = false;
                } else {
                    if (playerAsset != null && playerAsset.getVideoStream() == VideoStream.ONLINE) {
                        ZalvezaUtils.showLogs("VideoRestartDetection: MEDIA_INFO_VIDEO_RENDERING_START");
                        startTimerForRestartDetection();
                    }
                }
            }
        }

        @Override
        public void onPlaybackFinished() {
            ZalvezaUtils.showLogs("OnPlaybackFinished");
            // Stops the local decrypting server before finishing, then leaves through the same
            // path as the back button.
            if (mServer != null) {
                mServer.stop();
                mServer = null;
            }
            onBackClicked();
        }

        @Override
        public void onPlaybackError(boolean retriesCountReached, int what, int extra) {
            ZalvezaUtils.showLogs("OnPlaybackError");
        }

        @Override
        public void onSeekForwardClick(int currentPosition) {
            ZalvezaUtils.showLogs("OnSeekForwardClick: " + currentPosition);
        }

        @Override
        public void onSeekBackwardClick(int currentPosition) {
            ZalvezaUtils.showLogs("OnSeekBackwardClick: " + currentPosition);
        }

        @Override
        public void onChangeEpisodeClick() {
            // Shows the season/episode picker. A different choice resets quality to auto and the
            // start position to 0, then rebuilds the video list through manageTheAsset from the
            // dialog. After that it hides the banner, fetches the new URL, and plays from that
            // episode's saved watch progress.
            DialogsManager.getInstance().switchSeriesDialog(mActivity, playerAsset.getAsset(), mPlayerSeasonPos, mPlayerEpisodePos, new ISwitchCallBack() {
                @Override
                public void onSwitchCallBack(Object ref, Object data, Object action, int updatedSeasonPosition, int updatedEpisodePosition) {
                    if (mPlayerSeasonPos != updatedSeasonPosition || mPlayerEpisodePos != updatedEpisodePosition) { // If episode is different
                        mPlayerSeasonPos = updatedSeasonPosition;
                        mPlayerEpisodePos = updatedEpisodePosition;
                        selectedVideoQualityItemPosition = 0; // Default auto video quality for Series
                        // Fetched before the asynchronous work so the title and description below
                        // refer to the chosen episode.
                        AssetEpisode episode = playerAsset.getAsset().getSeasons().get(mPlayerSeasonPos).getEpisodes().get(mPlayerEpisodePos);
                        selectedAudioPlayerPosition = 0;
                        manageTheAsset(true, true, new ICallBack() {
                            @Override
                            public void onCallBack(Object ref, Object data, Object action) {

                                if(mActivity != null){
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(next_episode_layout != null){
                                                if(next_episode_layout.getVisibility() == View.VISIBLE)
                                                    next_episode_layout.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                                ModelVideo playingVideo = null;
                                if (playerAsset.getVideoType() == VideoType.MAIN) {
                                    playingVideo = mSelectedAudio;
                                }

                                if (playingVideo != null) {
                                    encodePlayerUrls(playingVideo.getId(), new ICallBack() {
                                        @Override
                                        public void onCallBack(Object ref, Object data, Object action) {
                                            PlayVideo video = (PlayVideo) data;
                                            if (video != null) {
                                                isCastLoadAgain = true;
                                                previousCurrentPosition = 0;
                                                playerAsset.setSelectedSeasonPosition(mPlayerSeasonPos);
                                                playerAsset.setSelectedEpisodePosition(mPlayerEpisodePos);
                                                // The list is read again from the asset, because the
                                                // one manageTheAsset built may no longer match the
                                                // stored positions.
                                                mListVideos = playerAsset.getAsset().getSeasons().get(mPlayerSeasonPos).getEpisodes().get(mPlayerEpisodePos).getVideos();
                                                playerAsset.setVideoUrl(video.url);
                                                playerAsset.setVideoTitle(episode != null && !ZalvezaUtils.stringEmpty(episode.getTitle()) ? episode.getTitle() : "");
                                                playerAsset.setVideoDescription(episode != null && !ZalvezaUtils.stringEmpty(episode.getDescription()) ? episode.getDescription() : "");
                                                mVideoView.setAsset(playerAsset, true);
                                                mVideoView.setVideoViewListener(mVideoViewListener);
                                                selectedAudioPlayerPosition = setCurrentPositionOfPlayer(false, true);
                                                mVideoView.loadAndPlay(selectedAudioPlayerPosition, true);
                                                // Any detection still running from the previous
                                                // episode is cancelled; the next rendering-start
                                                // event begins a fresh one.
                                                stopTimerTaskRestartDetection();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onPauseClick() {
            ZalvezaUtils.showLogs("OnPauseClick");
            // Pausing stops restart detection, so a paused position is not compared against the
            // start.
            stopTimerTaskRestartDetection();
        }

        @Override
        public void onBackClicked() {

            ZalvezaUtils.showLogs("StuckIssue: OnBackClicked");

            // Only the bookmark timer is stopped here; the other timers and the server are
            // released in onDestroy after finish().
            stopTimerTaskBookMark();

            mActivity.finish();

        }

        @Override
        public void onCastClicked() {
            ZalvezaUtils.showLogs("OnCastClicked");
        }
    };

    /**
     * Switch the subtitle to preferred subtitle
     */
    private void switchSubtitle(final boolean isFirstTimeStart, final boolean isFromSeasonEpisodeDialog) {
        // Waits 5 seconds on first start and 1 second otherwise, then on the UI thread applies the
        // saved subtitle language at the position worked out at that moment. With no saved
        // subtitle, nothing is switched.
        ZalvezaUtils.showLogs("Subtitle: SwitchSubtitle");
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int position = setCurrentPositionOfPlayer(isFirstTimeStart, isFromSeasonEpisodeDialog);
                            String subtitlePrefIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();
                            if (subtitlePrefIso != null) {
                                Language sub = new Language(ZalvezaUtils.getLanguageCompleteNameFromISO(subtitlePrefIso), subtitlePrefIso);
                                mVideoView.setSelectedSubtitles(sub, position);
                                mVideoView.switchAndStartSubtitles();
                            }
                        }
                    });
                }
            }

        }, isFirstTimeStart ? 5000 : 1000);
    }

    /**
     * For getting Screen On and Off listener
     */
    private void screenOnOffListener() {
        // Pauses the player when the screen turns off. The MultiEvent instance is not kept in a
        // field, and any exception while registering is printed and ignored.
        try {
            if (getActivity() != null) {
                MultiEvent eventManager = new MultiEvent(getActivity());
                eventManager.addScreenStateListener(new IScreenStateListener() {
                    @Override
                    public void onScreenOn() {
                        ZalvezaUtils.showLogs("ScreenState: [SCREEN ON]");
                    }

                    @Override
                    public void onScreenOff() {
                        ZalvezaUtils.showLogs("ScreenState: [SCREEN OFF]");
                        if (mVideoView != null)
                            mVideoView.pause();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For incoming Call state listener
     */
    private void incomingCallListener() {
        // Pauses the player on an incoming call; going off-hook is only logged. Registration
        // errors are printed and ignored.
        try {
            if (getActivity() != null) {
                MultiEvent eventManager = new MultiEvent(getActivity());
                eventManager.addPhoneCallListener(new IPhoneCallListener() {
                    @Override
                    public void onIncomingCall(String phoneNumber) {
                        ZalvezaUtils.showLogs("CallState: [INCOMING CALL]");
                        if (mVideoView != null)
                            mVideoView.pause();
                    }

                    @Override
                    public void onOffHook() {
                        ZalvezaUtils.showLogs("CallState: [OFF HOOK]");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * ChromeCast
     */
    private boolean isChromeCastConnected() {
        // Connected only when a session exists and reports itself connected.
        return (mCastSession != null) && mCastSession.isConnected();
    }

    /**
     * Start casting
     */
    private void startCasting(boolean isStartCasting) {
        // Pauses local playback, puts the VideoView into casting mode, and loads the media on the
        // receiver with autoplay.
        if (isStartCasting) {
            if (mVideoView.isPlaying())
                mVideoView.pause();
            if (mVideoView != null)
                mVideoView.casting(true);
            // The cast picks up where the phone is; before playback has moved, at the start position.
            loadRemoteMedia(mVideoView.getCurrentPosition() > 0 ? (int) mVideoView.getCurrentPosition() : playerAsset.getVideoPosition(), true);
        }
    }

    /**
     * The local server that serves decrypted downloaded video. It is stopped and cleared in
     * onDestroy and when playback finishes.
     */
    private LocalSingleHttpServer mServer;

    /**
     * Builds a cipher for the downloaded file and starts the local server, which decrypts while
     * serving. It returns the server URL for the file. Any exception, including one from
     * getCipher, is printed and yields an empty string.
     */
    private String getOfflinePlayUrl(String url, String id, String downLoadableUrl) {

        String offlinePlayUrl= "";

        try {

            mServer = new LocalSingleHttpServer();
            Cipher c = getCipher(downLoadableUrl, id);

            if (mServer != null && c != null) {
                    mServer.setCipher(c);
                    mServer.start();
                    offlinePlayUrl = mServer.getURL(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ZalvezaUtils.showLogs("unable to start local server");
        }
        return offlinePlayUrl;
    }

    /**
     * Builds an AES decryptor in CFB mode with no padding. The key is the SHA-256 of the id in
     * UTF-8 (32 bytes, so AES-256), and the IV is the MD5 of the file name (16 bytes, one AES
     * block). Only the same id and file name reproduce the same cipher.
     */
    protected Cipher getCipher(String downloadableUrl, String id)
            throws GeneralSecurityException {

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        MessageDigest md = MessageDigest.getInstance("MD5");
        // The name runs from the first occurrence of id up to ".enc" and then gets ".enc" back.
        // "x/abc_720.enc" with id "abc" yields "abc_720.enc". If either marker is missing,
        // substring throws.
        String fileName = downloadableUrl.substring(downloadableUrl.indexOf(id), downloadableUrl.indexOf(".enc"));
        fileName.trim();
        fileName = fileName+".enc";
        fileName.trim();
        Log.d("downloadable url", fileName);
        // The file name's bytes use the platform default charset, unlike the id, which is
        // explicitly UTF-8.
        md.update(fileName.getBytes());
        try {
            sha.update(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] key = sha.digest();

        Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
        IvParameterSpec iv = new IvParameterSpec(md.digest());
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv);

        return c;
    }


    /**
     * Where playback runs: LOCAL in the fragment's VideoView, REMOTE on the connected Cast
     * receiver.
     */
    public enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Post-Play Dialog
     */
    private void showPostPlayDialog(String title, ZalvezaAsset zalvezaAsset) {
        // Replaces any fragment tagged "dialog" with the post-play fragment and adds the
        // transaction to the back stack. It does nothing when there is no recommendation or no
        // activity.
        if (zalvezaAsset != null && getActivity() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            PostPlayFragment postPlayFragment = PostPlayFragment.newInstance(title, zalvezaAsset);
            postPlayFragment.show(ft, "dialog");
        }
    }

    /**
     * Next Episode Dialog
     */
    private void showNextEpisodeDialog(final ZalvezaAsset zalvezaAsset, final int seasonPosition, final int episodePosition) {

        // Fills and shows the next-episode banner with "Show: Episode" text. Play calls the host's
        // OnNextEpisodeCallBack and hides the banner; the indicator only hides it. Any exception,
        // such as an out-of-range episode index, hides the banner and is logged to Crashlytics.
        if (zalvezaAsset != null && mActivity != null) {
            try {
                LinearLayout ll_btn_play = (LinearLayout) next_episode_layout.findViewById(R.id.ll_btn_play);
                ImageView iv_indecator = (ImageView) next_episode_layout.findViewById(R.id.iv_indecator);
                TextView tv_text = (TextView) next_episode_layout.findViewById(R.id.tv_text);
                String title = "";
                if (!ZalvezaUtils.stringEmpty(zalvezaAsset.getTitle())) {
                    title = title + zalvezaAsset.getTitle();
                    // get(episodePosition) throws when the index is past the season's last
                    // episode, and the catch below then hides the banner.
                    AssetEpisode episode = zalvezaAsset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition);
                    if (episode != null && !ZalvezaUtils.stringEmpty(episode.getTitle())) {
                        title = title + ": " + episode.getTitle();
                    }
                } else {
                    AssetEpisode episode = zalvezaAsset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition);
                    if (episode != null && !ZalvezaUtils.stringEmpty(episode.getTitle())) {
                        title = title + episode.getTitle();
                    }
                }
                tv_text.setText(title);

                // only if there is episode show next episode data
                int totalEpisodesInSession = zalvezaAsset.getSeasons().get(seasonPosition).getEpisodes().size();
                if (episodePosition <= totalEpisodesInSession)
                    next_episode_layout.setVisibility(View.VISIBLE);

                ll_btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onNextEpisodeCallBack != null) {
                            // Hands the choice to the host activity; this fragment does not load
                            // the next episode itself.
                            onNextEpisodeCallBack.onNextEpisodeCallBack(zalvezaAsset, seasonPosition, episodePosition);
                        }
                        next_episode_layout.setVisibility(View.GONE);
                    }
                });

                iv_indecator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next_episode_layout.setVisibility(View.GONE);
                    }
                });

            } catch (Exception e) {
                next_episode_layout.setVisibility(View.GONE);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
