/*
 * Downloads the video file of one movie or episode at a time, together with its subtitles, inside
 * a foreground service, and reports status to a bound screen. onStartCommand builds the asset
 * record from the intent and calls startDownload. startDownload starts a PRDownloader request with
 * this service as every listener, saves the request id under the asset or episode id, posts the
 * foreground notification, then fetches subtitles. The listener callbacks read the shared asset
 * field to find that id, update the one shared notification builder, and forward the status to the
 * IOfflineDownloadUpdates set through the binder. A connectivity listener registered in onCreate
 * restarts a download still flagged as running when its status comes back UNKNOWN.
 */
package com.zalveza.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.common.io.Files;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.AssetImage;
import com.zalveza.android.api.models.asset.AssetSeason;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.IOfflineDownloadUpdates;
import com.zalveza.android.controllers.utils.DownloadManager;
import com.zalveza.android.controllers.utils.FileUtil;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.ModelDownloadedAsstsIds;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zalveza.android.views.activities.SplashActivity;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds one current asset at a time; a new start command replaces it, and every later listener
 * callback describes that asset.
 */
public class BackgroundDownloadService extends Service implements OnStartOrResumeListener,
        OnPauseListener, OnCancelListener, OnProgressListener, OnDownloadListener,ConnectivityChangeListener {
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private ArrayList<String> hsListeningIds = new ArrayList<String>();
    /**
     * Maps an asset id, or an episode id for shows, to the PRDownloader request id; it is refilled
     * from the saved preference list on each start and is the only lookup used by pause, resume,
     * cancel, status and the notification ids.
     */
    private HashMap<String, Integer> downloadIds = new HashMap<>();
    /**
     * The download that notifications and callbacks describe; null until the first start command,
     * which is why onConnectionChange and setIOfflineDownloadUpdates check it.
     */
    private ModelDownloadedAsset asset;
    /**
     * Receiver of status and percent updates; may be null, in which case callbacks only update the
     * notification.
     */
    private IOfflineDownloadUpdates iOfflineDownloadUpdates;
    /**
     * Set when a download starts or reports progress, and cleared on completion, on cancel, or on
     * an error while the network is reachable; an offline error leaves it set so a reconnect can
     * restart the request.
     */
    private boolean isSomethingDownloading = false;
    /**
     * Last percent pushed to the notification and listener; progress is reported only when the new
     * percent is above it.
     */
    private long mLastProgress = 0;
    /**
     * elapsedRealtime of the last reported progress step, used for the one-second throttle.
     */
    private long mLastProgressTime = 0;

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();


    /**
     * Every bind gets the same LocalBinder, whose getService hands back this instance for direct
     * calls in the same process.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ZalvezaUtils.showLogs("DownloadSercer: onCreate");
        // Kept for the life of the service; each notification helper checks it for null before
        // posting.
        mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Registers this service for connectivity events; onDestroy unregisters it, so the two
        // calls must stay paired.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this);

        mLastProgress = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // Any exception in this block, such as a null intent, a missing asset extra or an
            // empty background image list, is caught and stops the service.
            ZalvezaAsset icfAsset = intent.getParcelableExtra(IcfConstants.EXTRA_ASSET);
            String downloadableUrl = intent.getStringExtra(IcfConstants.EXTRA_DOWNLOADABLE_URL);
            String videoId = intent.getStringExtra("id");
            String language = intent.getStringExtra("lang");
            String expiryTime = intent.getStringExtra("expiryTime");
            String duration = intent.getStringExtra("duration");

            int seasonPosition = -1;
            int episodePosition = -1;

            // Season and episode positions are read only when the asset type extra is present;
            // otherwise both stay -1, which startDownload treats as a movie.
            if (intent.hasExtra(IcfConstants.EXTRA_ASSET_TYPE)) {
                seasonPosition = intent.getIntExtra(IcfConstants.EXTRA_SEASON_POSITION, -1);
                episodePosition = intent.getIntExtra(IcfConstants.EXTRA_EPISODE_POSITION, -1);
            }


            // A new record replaces the previous asset, so every listener callback from here on
            // reports against this one.
            asset = new ModelDownloadedAsset();
            asset.setAssetId(icfAsset.getId());
            asset.setTitle(icfAsset.getTitle());
            asset.setDescription(icfAsset.getDescription());
            // Only the first background image link is kept as the offline thumbnail.
            asset.setImageUrl(icfAsset.getBackgroundImages().get(0).getLink());
            asset.setDuration(duration);
            asset.setExpireTime(expiryTime);
            asset.setZalvezaAsset(icfAsset);
            asset.setVideoId(videoId);
            asset.setDownloadableUrl(downloadableUrl);
            asset.setSelectedLanguage(language);

            // Restores saved id pairs so controls and status work for requests recorded before
            // this service instance existed; a saved value overwrites any in-memory entry with the
            // same key.
            ArrayList<ModelDownloadedAsstsIds> listDownloadedIds = PreferenceUtil.getInstance().getDownloadedContentList();
            if (listDownloadedIds != null && !listDownloadedIds.isEmpty())
                for (int i = 0; i < listDownloadedIds.size(); i++) {
                    downloadIds.put(listDownloadedIds.get(i).getAssetId(), listDownloadedIds.get(i).getDownloadedId());
                }

            startDownload(downloadableUrl, language, seasonPosition, episodePosition);

            // Resets the progress floor so the new request's percentages are reported upward from
            // zero.
            mLastProgress = 0;


        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chooses the folder, the file and the video list by the -1/-1 movie marker, and starts the
     * request with this service as all listeners. It records the request id under the asset or
     * episode id, both in memory and in preferences, makes the notification foreground, then
     * begins the subtitle fetches. For an episode it also stores the positions and ids on the
     * asset, and every callback later uses these to pick the episode id as key.
     */
    private void startDownload(String downloadableUrl, String selectedLanguage, int seasonPosition, int episodePosition) {
        File assetFolder, assetFile;
        List<ModelVideo> listVideos;
        if (seasonPosition == -1 && episodePosition == -1) {
            assetFolder = FileUtil.getAssetFolderPath(getApplicationContext(), asset.getAssetId());
            // The file name uses the fixed tag "eng", whatever language was chosen.
            assetFile = FileUtil.getAssetFilePath(assetFolder, asset.getAssetId(), "eng");
            listVideos = asset.getZalvezaAsset().getVideos();
        } else {
            // Positions index into the asset's season and episode lists; an out-of-range value
            // throws, and when called from onStartCommand that stops the service.
            String seasonId = asset.getZalvezaAsset().getSeasons().get(seasonPosition).getId();
            String episodeId = asset.getZalvezaAsset().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getId();
            asset.setSeasonPosition(seasonPosition);
            asset.setEpisodePosition(episodePosition);
            asset.setSeasonId(seasonId);
            asset.setEpisodeId(episodeId);
            assetFolder = FileUtil.getAssetFolderPath(getApplicationContext(), asset.getAssetId(), seasonId, episodeId);
            assetFile = FileUtil.getAssetFilePath(assetFolder, episodeId, "eng");
            listVideos = asset.getZalvezaAsset().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getVideos();
        }

        // start(this) registers the completion and error listener; the returned id identifies the
        // request for pause, resume, cancel, status and the notification.
        int downloadId = PRDownloader.download(downloadableUrl, assetFolder.getAbsolutePath(), assetFile.getName())
                .build()
                .setOnStartOrResumeListener(this)
                .setOnPauseListener(this)
                .setOnCancelListener(this)
                .setOnProgressListener(this)
                .start(this);
        // Set from the start, so the screens' one-download-at-a-time check holds before the first
        // progress step.
        isSomethingDownloading = true;

        // This path is what the saved record points to once onDownloadComplete stores the asset.
        asset.setFilePath(assetFile.getAbsolutePath());

        // Shows are keyed by episode id and movies by asset id; every callback repeats the same
        // choice so that the keys match.
        String _id = asset.getAssetId();
        if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
            _id = asset.getEpisodeId();
        }

        downloadIds.put(_id, downloadId);
        // Persisting the pair lets a later start command rebuild downloadIds.
        PreferenceUtil.getInstance().addDownloadedContentList(new ModelDownloadedAsstsIds(_id, downloadId));

        // Runs after the request id is known, because that id doubles as the foreground
        // notification id.
        createNotification(downloadId);

        /*
         *downloading Subtitle.
         */
        downloadSubtitles(selectedLanguage, listVideos, seasonPosition, episodePosition, assetFolder.getAbsolutePath());


    }

    /**
     * For each video in the chosen language that is not a trailer, requests every subtitle. When a
     * response arrives, the callback writes its bytes to a file named by subtitle id with a .txt
     * extension in the asset folder and points the subtitle link at that local path. Videos in
     * other languages or of type trailer are removed from the asset's video list. An exception
     * ends the loop and is only logged.
     */
    public void downloadSubtitles(final String lang, List<ModelVideo> listVideos, final int seasonPosition, final int episodePosition, final String assetFolderPath) {
        try {
            for (int i = 0; i < listVideos.size(); i++) {
                final ModelVideo video = listVideos.get(i);
                if (video.getLanguage().equalsIgnoreCase(lang) && !video.getType().equalsIgnoreCase("trailer")) {
                    final ArrayList<ModelSubtitle> subtitles = (ArrayList<ModelSubtitle>) video.getSubtitles();
                    for (int j = 0; j < subtitles.size(); j++) {

                        // Indexes are copied into finals so the callback, which runs later, can
                        // find the same video and subtitle.
                        final int videoIndex = i;
                        final int subtitleIndex = j;
                        String downloadableSubtitleUrl = listVideos.get(i).getSubtitles().get(j).getLink();
                        ApiDataManager.getInstance().downloadSubtitle(downloadableSubtitleUrl, getApplicationContext(), new ICallBack() {

                            @Override
                            public void onCallBack(Object ref, Object data, Object action) {
                                ResponseBody response = (ResponseBody) data;
                                String subtitleId = listVideos.get(videoIndex).getSubtitles().get(subtitleIndex).getId();
                                File subsFile = new File(assetFolderPath, subtitleId + ".txt");
                                try {
                                    // createNewFile leaves an existing file in place, and the byte
                                    // sink then overwrites its contents with the whole response
                                    // body.
                                    subsFile.createNewFile();
                                    Files.asByteSink(subsFile).write(response.bytes());
                                    // The link is rewritten on the asset model itself, so the
                                    // local path is saved only if this runs before
                                    // onDownloadComplete stores the asset.
                                    if (seasonPosition == -1 && episodePosition == -1) {
                                        asset.getZalvezaAsset().getVideos().get(videoIndex).getSubtitles().get(subtitleIndex).setLink(subsFile.getAbsolutePath());
                                    } else {
                                        asset.getZalvezaAsset().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getVideos().get(videoIndex).getSubtitles().get(subtitleIndex).setLink(subsFile.getAbsolutePath());
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (seasonPosition == -1 && episodePosition == -1) {
                        // The post-decrement removes position i and steps i back, so the loop
                        // increment returns to the same position.
                        asset.getZalvezaAsset().getVideos().remove(i--);
                    } else {
                        asset.getZalvezaAsset().getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getVideos().remove(i--);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaching a listener immediately pushes the current status, with percent 0, for the asset or
     * episode being handled, so a newly bound screen can show its state before the next callback;
     * passing null detaches it.
     */
    public void setIOfflineDownloadUpdates(IOfflineDownloadUpdates iOfflineDownloadUpdates) {
        this.iOfflineDownloadUpdates = iOfflineDownloadUpdates;
        if (this.iOfflineDownloadUpdates != null && asset != null && asset.getAssetId() != null) {
            String _id = asset.getAssetId();
            boolean isTvShow = false;
            if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                _id = asset.getEpisodeId();
                isTvShow = true;
            }
            if (isTvShow)
                this.iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(downloadStatus(_id), 0, _id, asset.getEpisodePosition());
            else
                this.iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(downloadStatus(_id), 0, _id);
        }

    }


    /**
     * Pause the video download with passed id
     *
     * @param _id of asset
     */
    public void downloadPause(String _id) {
        // Ids with no stored request are ignored.
        if (downloadIds.containsKey(_id))
            PRDownloader.pause(downloadIds.get(_id));
    }

    /**
     * Resume the video download with passed id
     *
     * @param _id of asset
     */
    public void downloadResume(String _id) {
        if (downloadIds.containsKey(_id))
            PRDownloader.resume(downloadIds.get(_id));
    }

    /**
     * Cancel the video download with passed id
     *
     * @param _id of asset
     */
    public void downloadCancel(String _id) {
        if (downloadIds.containsKey(_id))
            PRDownloader.cancel((int) downloadIds.get(_id));
    }

    /**
     * Status of the video download with passed id
     *
     * @param _id of asset
     * @return status of currently downloading video
     */
    public Status downloadStatus(String _id) {
        // UNKNOWN comes back both for an id never recorded here and for a request PRDownloader
        // reports as unknown, so callers cannot tell the two apart.
        Status status = Status.UNKNOWN;
        if (downloadIds.containsKey(_id)) {
            int downloadId = downloadIds.get(_id);
            status = PRDownloader.getStatus(downloadId);
        }
        return status;
    }


    /**
     * Clears the running flag, drops the saved id pair so later start commands no longer restore
     * it, removes the foreground notification and reports CANCELLED with percent 0.
     */
    @Override
    public void onCancel() {
        ZalvezaUtils.showLogs("DownloadCancel");
        isSomethingDownloading = false;
        boolean isTvShow = false;
        String _id = asset.getAssetId();
        if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
            _id = asset.getEpisodeId();
            isTvShow = true;
        }

        PreferenceUtil.getInstance().removeDownloadedContentList(_id);

        if (downloadIds.containsKey(_id))
            cancelNotification(downloadIds.get(_id));

        if (iOfflineDownloadUpdates != null)
            if (isTvShow)
                iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(Status.CANCELLED, 0, _id, asset.getEpisodePosition());
            else
                iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(Status.CANCELLED, 0, _id);
    }

    /**
     * Saves the asset through DownloadManager, with its file path and any subtitle links already
     * rewritten, then swaps the ongoing notification for a dismissable completion one and reports
     * COMPLETED.
     */
    @Override
    public void onDownloadComplete() {
        ZalvezaUtils.showLogs("DownloadFinished");
        isSomethingDownloading = false;
        boolean isTvShow = false;

        String _id = asset.getAssetId();
        if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
            _id = asset.getEpisodeId();
            isTvShow = true;
        }

        DownloadManager.addNewDownloadedItem(asset);

        if (downloadIds.containsKey(_id))
            finishNotification(downloadIds.get(_id));

        if (iOfflineDownloadUpdates != null)
            if (isTvShow)
                iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(Status.COMPLETED, 0, _id, asset.getEpisodePosition());
            else
                iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(Status.COMPLETED, 0, _id);
    }

    /**
     * Picks the message by whether the network is reachable when the error arrives, then forwards
     * whatever status PRDownloader now reports for the request.
     */
    @Override
    public void onError(com.downloader.Error error) {
        ZalvezaUtils.showLogs("DownloadError");
        boolean isTvShow = false;

        String _id = asset.getAssetId();
        if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
            _id = asset.getEpisodeId();
            isTvShow = true;
        }


        // Only an online error clears the download flag; offline, the flag stays set so
        // onConnectionChange can restart the request when the connection returns.
        if (ZalvezaUtils.isNetworkAccessible()) {
            isSomethingDownloading = false;
            if (downloadIds.containsKey(_id))
                errorNotification(downloadIds.get(_id));
        } else {
            if (downloadIds.containsKey(_id))
                errorInternetDisconnectNotification(downloadIds.get(_id));
        }


        if (iOfflineDownloadUpdates != null)
            if (isTvShow)
                iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(downloadStatus(_id), 0, _id, asset.getEpisodePosition());
            else
                iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(downloadStatus(_id), 0, _id);

    }

    /**
     * Updates the shared builder text and reports PAUSED; the running flag stays set, but a
     * reconnect leaves a paused request alone, because only UNKNOWN triggers a restart.
     */
    @Override
    public void onPause() {
        ZalvezaUtils.showLogs("DownloadPause");
        boolean isTvShow = false;
        String _id = asset.getAssetId();
        if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
            _id = asset.getEpisodeId();
            isTvShow = true;
        }

        if (downloadIds.containsKey(_id))
            pauseNotification(downloadIds.get(_id));

        if (iOfflineDownloadUpdates != null)
            if (isTvShow)
                iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(Status.PAUSED, 0, _id, asset.getEpisodePosition());
            else
                iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(Status.PAUSED, 0, _id);

    }

    @Override
    public void onProgress(Progress progress) {
        isSomethingDownloading = true;
        // Percent is the whole-number floor of bytes done over total: 52,428,800 of 104,857,600
        // bytes gives 50, and 999 of 1000 gives 99. Multiplying before dividing keeps the result
        // from truncating to 0.
        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;

        // Throttle updates to at most once per second and only on increased progress
        if (SystemClock.elapsedRealtime() - mLastProgressTime >= 1000 && mLastProgress < progressPercent) {
            // Example: after a report at 10,000 ms with 40 percent, a callback at 10,600 ms with
            // 45 is skipped, and one at 11,100 ms with 45 is reported and becomes the new floor.
            mLastProgressTime = SystemClock.elapsedRealtime();
            mLastProgress = progressPercent;

            boolean isTvShow = false;
            String _id = asset.getAssetId();
            if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                _id = asset.getEpisodeId();
                isTvShow = true;
            }
            if (downloadIds.containsKey(_id))
                progressNotification(downloadIds.get(_id), (int) progressPercent);

            ZalvezaUtils.showLogs("DownloadProgress: " + progress.currentBytes + "/" + progress.totalBytes + " Percentage: " + progressPercent);

            // The total byte count is stored as a string at each reported step, so the saved
            // record carries the size seen in the last report.
            asset.setFileSize(String.valueOf(progress.totalBytes));

            if (iOfflineDownloadUpdates != null)
                if (isTvShow)
                    iOfflineDownloadUpdates.onOfflineDownloadTvShowsUpdates(Status.RUNNING, (int) progressPercent, _id, asset.getEpisodePosition());
                else
                    iOfflineDownloadUpdates.onOfflineDownloadMoviesUpdates(Status.RUNNING, (int) progressPercent, _id);

        }
    }

    /**
     * Only logs; a resumed download gets its notification and listener updates from the next
     * reported progress step.
     */
    @Override
    public void onStartOrResume() {
        ZalvezaUtils.showLogs("DownloadStartOrResume");
    }


    /**
     * Builds the shared builder that the later helpers reuse, and starts foreground with the
     * request id as the notification id, so updates posted under that id replace it. On Android O
     * and later it first creates the "default" channel the builder targets; creating an existing
     * channel again is allowed.
     */
    private void createNotification(int downloadId) {
        // Make Channel ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create Channel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("default", "zalveza", importance);
            channel.setDescription("zalveza channel");
            mNotifyManager.createNotificationChannel(channel);
        }


        String title;
        try {
            title = asset.getTitle();
            if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                // Positions are zero-based, so season position 0 and episode position 2 appear as
                // 1 and 3 in the text.
                title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
            title = asset.getTitle();
        }

        mBuilder = new NotificationCompat.Builder(this, "default");
        // The title stays the plain asset title; only the text carries the season and episode
        // label.
        mBuilder.setContentTitle(asset.getTitle())
                .setContentText(getString(R.string.notif_start) + " " + title)
                .setSmallIcon(R.drawable.ic_launcher);
        // An indeterminate bar is shown until the first reported progress sets a bar from 0 to
        // 100.
        mBuilder.setProgress(0, 0, true);
        // This later icon call replaces the launcher icon set just above.
        mBuilder.setSmallIcon(R.drawable.download);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(createOnClickIntent(asset.getZalvezaAsset().getSlug()));

        startForeground(downloadId, mBuilder.build());

    }


    /**
     * Changes only the text on the shared builder, so the bar keeps its last percent; it uses the
     * plain title, without season and episode.
     */
    private void pauseNotification(int downloadId) {
        if (mNotifyManager != null) {
            mBuilder.setContentText(getString(R.string.notif_paused) + " " + asset.getTitle());
            mNotifyManager.notify(downloadId, mBuilder.build());
        }
    }

    /**
     * Reposts the shared builder with an error text under the same id; the notification remains
     * ongoing and keeps its last bar.
     */
    private void errorNotification(int downloadId) {
        if (mNotifyManager != null) {
            String title;
            try {
                title = asset.getTitle();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
                title = asset.getTitle();
            }

            mBuilder.setContentText(getString(R.string.txt_error_downloading) + " " + title);
            mNotifyManager.notify(downloadId, mBuilder.build());

        }
    }

    /**
     * Shows a fixed English message rather than a resource string.
     */
    private void errorInternetDisconnectNotification(int downloadId) {
        if (mNotifyManager != null) {
            String title;
            try {
                title = asset.getTitle();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
                title = asset.getTitle();
            }
            mBuilder.setContentText("Error internet disconnect.");
            mNotifyManager.notify(downloadId, mBuilder.build());
        }
    }

    /**
     * Called before a reconnect restart; it resets the text to the start message, and
     * startDownload then replaces the notification through startForeground under the new request
     * id.
     */
    private void resumeNotification(int downloadId) {
        if (mNotifyManager != null) {
            String title;
            try {
                title = asset.getTitle();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
                title = asset.getTitle();
            }

            mBuilder.setContentText(getString(R.string.notif_start) + " " + title);

            mNotifyManager.notify(downloadId, mBuilder.build());

        }
    }


    /**
     * Sets a determinate bar and a text ending in the percent, such as "(50%)", on the shared
     * builder and reposts it under the same id, replacing the previous step.
     */
    private void progressNotification(int downloadId, int progress) {

        if (mNotifyManager != null) {
            String title;
            try {
                title = asset.getTitle();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
                title = asset.getTitle();
            }
            mBuilder.setContentText(getString(R.string.notif_downloading) + " " + title + " ...."
                    + "(" + progress + "%)");
            mBuilder.setProgress(100, progress, false);

            mNotifyManager.notify(downloadId, mBuilder.build());

        }

    }


    /**
     * Removes the ongoing notification and leaves foreground mode; the service itself keeps
     * running.
     */
    private void cancelNotification(int downloadId) {
        if (mNotifyManager != null) {
            mNotifyManager.cancel(downloadId);
            stopForeground(true);
        }
    }

    /**
     * Removes the ongoing notification and leaves foreground, then posts a fresh auto-cancel
     * completion notice under the same id, so the notice is no longer tied to the service and goes
     * away when tapped.
     */
    private void finishNotification(int downloadId) {
        if (mNotifyManager != null) {
            mNotifyManager.cancel(downloadId);
            stopForeground(true);
            String title;
            try {
                title = asset.getTitle();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    title = asset.getTitle() + " (" + getString(R.string.lbl_season) + " " + (asset.getSeasonPosition() + 1) + " " + getString(R.string.lbl_episode) + " " + (asset.getEpisodePosition() + 1) + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
                title = asset.getTitle();
            }

            Notification notification = new NotificationCompat.Builder(this, "default")
                    .setContentTitle(getString(R.string.notif_complete) + " " + title)
                    .setSmallIcon(R.drawable.download)
                    .setContentIntent(createOnClickIntent(asset.getZalvezaAsset().getSlug()))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .build();

            // The assignment replaces all flags with auto-cancel alone, which also clears ongoing.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            mNotifyManager.notify(downloadId, notification);

        }

    }

    /**
     * Opens the detail screen for the asset's slug, reusing an existing instance on top. Request
     * code 0 with FLAG_UPDATE_CURRENT means each call updates one shared PendingIntent, so the
     * latest slug's extras apply to every notification that uses it.
     */
    private PendingIntent createOnClickIntent(String slug) {
        Intent intent = new Intent(this, AssetDetailActivity.class);
        intent.putExtra(IcfConstants.EXTRA_ASSET, slug);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds a tap action to the splash screen that carries the slug under the asset id extra.
     */
    private PendingIntent playPendingIntent(String slug) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra(IcfConstants.EXTRA_ASSET_ID, slug);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * True from the start of a download until completion, cancel, or an error while online.
     */
    public boolean isDownloading() {
        return this.isSomethingDownloading;
    }

    /**
     * Acts only when the event state value is 1, an asset exists and a download is still flagged
     * as running; it restarts the download when PRDownloader reports UNKNOWN for the stored id.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent aConnectivityEvent) {
        if (aConnectivityEvent.getState().getValue() == 1 && asset != null) {
            if (isSomethingDownloading) {

                String _id = asset.getAssetId();
                if (!ZalvezaUtils.stringEmpty(asset.getSeasonId()) && !ZalvezaUtils.stringEmpty(asset.getSeasonId())) {
                    _id = asset.getEpisodeId();
                }

                Status status = downloadStatus(_id);
                // UNKNOWN also covers a key missing from downloadIds. A download still running
                // goes on as it is.
                if (status == Status.UNKNOWN) {
                    isSomethingDownloading = true;
                    if (downloadIds.containsKey(_id))
                        resumeNotification(downloadIds.get(_id));

                    // Re-runs startDownload with the saved url, language and positions. This
                    // starts a new request, overwrites the id mapping, re-posts the foreground
                    // notification and fetches subtitles again. mLastProgress is not reset here,
                    // so progress is reported again only once it rises above the previous percent.
                    startDownload(asset.getDownloadableUrl(), asset.getSelectedLanguage(), asset.getSeasonPosition(), asset.getEpisodePosition());


                }
            }
        }
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer service instance, whose public controls clients then call directly.
         */
        public BackgroundDownloadService getService() {
            // Return this instance of BackgroundDownloadService so clients can call public methods
            return BackgroundDownloadService.this;
        }
    }
}
