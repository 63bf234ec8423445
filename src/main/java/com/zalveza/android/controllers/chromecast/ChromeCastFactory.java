/*
 * Keeps one shared cast controller that finds Google Cast and Samsung TV devices, lets the user
 * pick one, launches the current video on it and drives an on-screen remote. Both managers report
 * through the single iCallBack, whose action strings update the device lists, the connection
 * status, the progress timer, the open dialogs and the application's cast state observer. The
 * picked device's class name is stored as the device type, and every play, pause, seek, subtitle
 * and disconnect call branches on it to reach the matching manager. The usual order is setActivity
 * (plus setVideoView and setModelCast as needed), then init or createSearchTvDialog, then a
 * connect from the picker, after which connect and launch callbacks open the remote. A one-second
 * Timer posts through a Handler to refresh the remote's time labels and seek bar while connected.
 */
package com.zalveza.android.controllers.chromecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.ICallBackChromeCastStatus;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.ui.VideoView;
import com.zalveza.android.views.activities.ActivityPlayer;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.samsung.multiscreen.Service;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A single shared instance holds the views of whichever remote was built last, so callbacks and
 * timer ticks always update the newest dialog or popup through these fields.
 */
public class ChromeCastFactory {

    /**
     * Connection status values stored in mConnectStatus and compared with equalsIgnoreCase; the
     * status is an empty string until init sets it to DISCONNECT_DEVICE.
     */
    public static final String CONNECT_DEVICE = "connect";
    public static final String DISCONNECT_DEVICE = "disconnect";
    public static final String CONNECTING_DEVICE = "connecting";

    // store instance variables
    private static ChromeCastFactory INSTANCE = null;
    private Activity mActivity;
    private VideoView mVideoView;
    /**
     * Holds the fully qualified class name of the picked device, CastDevice or Service, or null
     * when none is picked; every branch compares it to those names, so with null no manager is
     * called.
     */
    private String mConnectionDeviceType;
    /**
     * Views of the full remote, filled by createChromeCastCastingDialog; they stay null until
     * then, which is why updates check them before use.
     */
    private TextView tv_player_current_time = null;
    private TextView tv_player_duration_time = null;
    private SeekBar sb_player = null;
    private TextView tv_player_casting_name = null;
    private ImageView player_casting_thumbnail = null;
    private ImageView rewind_back_button = null;
    private ImageView fast_forward_button = null;
    /**
     * pause_button and play_button are also reassigned by the bottom mini player, so they point at
     * whichever of the two windows was built last.
     */
    private ImageView pause_button = null;
    private ImageView play_button = null;
    private LinearLayout ll_btn_subtitle = null;
    /**
     * Status line of the ready-for-casting dialog, kept in a field so the connecting and connected
     * callbacks can change its text while that dialog is open.
     */
    private TextView tv_device_status = null;

    /**
     * Video meant for the device. tempModelCast keeps the last one after a disconnect, failure or
     * end, so a reconnect started from the player can launch it again.
     */
    private ModelCast modelCast;
    private ModelCast tempModelCast;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Raw list of found devices, holding CastDevice and Service objects side by side. The picker
     * fetches the device here with the clicked row's index in mDeviceInfos, so every add and
     * remove must hit both lists at the same position.
     */
    private ArrayList mDeviceList = new ArrayList();
    /**
     * Rows for the picker adapter, each a map with name, type and deviceId; only name and type are
     * shown, and deviceId is used to spot duplicates and lost devices.
     */
    private List<Map<String, String>> mDeviceInfos = new ArrayList<Map<String, String>>();
    private SimpleAdapter mTVListAdapter;
    /**
     * dChromeCastCasting is the full remote, dReadyForCasting the dialog shown when no video is
     * set or the device is not connected, and the popup is the bottom mini player;
     * createChromeCastCastingDialog dismisses all three before building a new window.
     */
    private Dialog dChromeCastCasting = null, dReadyForCasting = null;
    private PopupWindow pChromeCastBottomCasting = null;

    /**
     * Built with the looper of the thread that creates the factory; timer ticks post their view
     * updates through it because the Timer runs them on its own thread.
     */
    final Handler handler = new Handler();

    /**
     * Milliseconds added to the stored Samsung position on each timer tick. A Samsung Playing
     * callback sets it back to 1000, and every tick adds another 1000 after using it.
     */
    private int samsungAddInterval = 1000;

    /**
     * Starts empty, so equalsIgnoreCase checks on it are false for every constant until init or a
     * callback sets a value.
     */
    private String mConnectStatus = "";

    /**
     * Set when a device is picked from ActivityPlayer; the DeviceConnected callback then launches
     * the video at once, and launchVideoOnChromeCast clears the flag again.
     */
    private boolean isFromVideoPlayer = false;

    /**
     * The Google manager singleton, fetched once in the constructor and reused for every Google
     * call here.
     */
    GoogleCastManager googleCastManager = null;

    private ICallBackChromeCastStatus iCallBackChromeCastStatus;

    /**
     * Only fetches the Google manager; the device lists, adapter and manager callbacks are set up
     * later by init.
     */
    public ChromeCastFactory() {
        googleCastManager = GoogleCastManager.getInstance();
    }

    /**
     * Created lazily on the first call and reused afterwards, so its fields, views and timer
     * outlive any one activity; callers set the activity again before each use.
     */
    public static ChromeCastFactory getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ChromeCastFactory();
        return INSTANCE;
    }

    /**
     * Setters return this so configuration calls can be chained before init or the dialogs.
     */
    public ChromeCastFactory setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public ChromeCastFactory setVideoView(VideoView videoView) {
        mVideoView = videoView;
        return this;
    }

    public ChromeCastFactory setModelCast(ModelCast modelCast) {
        this.modelCast = modelCast;
        return this;
    }

    public ModelCast getModelCast() {
        return this.modelCast;
    }

    public ChromeCastFactory setIsFromVideoPlayer(boolean isFromVideoPlayer) {
        this.isFromVideoPlayer = isFromVideoPlayer;
        return this;
    }

    /**
     * True while the Google manager's isVideoLaunch flag is set; the Samsung manager is not
     * consulted, and without a Google manager the answer is false.
     */
    public boolean isVideoLoadingOnCC() {
        if (googleCastManager != null) {
            return googleCastManager.isVideoLaunch;
        }
        return false;
    }

    public ChromeCastFactory setICallBackChromeCastStatus(ICallBackChromeCastStatus iCallBackChromeCastStatus) {
        this.iCallBackChromeCastStatus = iCallBackChromeCastStatus;
        return this;
    }

    /**
     * Counts picker rows, so it turns true only after discovery has added at least one device.
     */
    public boolean isDeviceAvailable() {
        return mDeviceInfos.size() > 0;
    }

    /**
     * Needs setActivity first, since the adapter and both managers receive mActivity. Each call
     * resets the status to disconnected and the device type to null, builds a fresh adapter over
     * the same mDeviceInfos list, registers iCallBack with both managers and starts discovery
     * again.
     */
    public void init() {
        setConnectionStatus(DISCONNECT_DEVICE);
        setConnectionDeviceType(null);

        // simple_list_item_2 shows each row's name in text1 and its type in text2; the deviceId
        // key is not displayed.
        mTVListAdapter = new SimpleAdapter(mActivity,
                mDeviceInfos,
                android.R.layout.simple_list_item_2,
                new String[]{"name", "type"},
                new int[]{android.R.id.text1, android.R.id.text2});

        /* To Google Chrome Cast Manager */
        googleCastManager
                .setActivity(mActivity)
                .setCallback(iCallBack)
                .castInit();

        /* To Samsung TV Manager */
        SamsungCastManager.getInstance()
                .setActivity(mActivity)
                .setCallback(iCallBack)
                .castInit();

        startDiscovering();
    }

    /**
     * One callback serves both managers: ref tells which manager sent the event, data carries its
     * route, device or service, and action names the event. Action must be non-null because
     * toString is called on it, and the activity's application must be ZalvezaUtils because the
     * state observer is reached through that cast.
     */
    ICallBack iCallBack = new ICallBack() {
        @Override
        public void onCallBack(Object ref, Object data, Object action) {
            // A found or changed Google route is turned into its CastDevice from the route extras;
            // a null route or a route without a device returns early, which also skips the
            // observer update at the end.
            if (action.toString().equalsIgnoreCase("DeviceFounded") || action.toString().equalsIgnoreCase("RouteChanged")) {
                if (ref instanceof GoogleCastManager) {
                    MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) data;
                    if (route == null) {
                        return;
                    }

                    CastDevice device = CastDevice.getFromBundle(route.getExtras());
                    if (device == null) {
                        return;
                    }

                    ZalvezaUtils.showLogs("GoogleChromeCastDeviceDetails: " + device.getDeviceId() + " " + device.getFriendlyName() + " " + device.getModelName());
                    // A route counts as known if any row already has its route id, matched
                    // ignoring case, or if the same CastDevice is already in mDeviceList; only a
                    // new one is added, to both lists together.
                    boolean isDeviceAlreadyAdded = false;
                    for (int i = 0; i < mDeviceInfos.size(); i++) {
                        String deviceId = mDeviceInfos.get(i).get("deviceId");
                        if (deviceId.equalsIgnoreCase(route.getId())) {
                            isDeviceAlreadyAdded = true;
                        }
                    }

                    if (!isDeviceAlreadyAdded && !mDeviceList.contains(device)) {
                        mDeviceList.add(device);

                        Map deviceInfo = new HashMap();
                        deviceInfo.put("name", route.getName());
                        deviceInfo.put("type", route.getDescription());
                        deviceInfo.put("deviceId", route.getId());

                        mDeviceInfos.add(deviceInfo);
                    }

                } else if (ref instanceof SamsungCastManager) {
                    // Samsung services are deduplicated by list membership alone, then added to
                    // both lists with the service's name, type and id as the row.
                    Service service = (Service) data;
                    if (!mDeviceList.contains(service)) {
                        mDeviceList.add(service);

                        Map deviceInfo = new HashMap();
                        deviceInfo.put("name", service.getName());
                        deviceInfo.put("type", service.getType());
                        deviceInfo.put("deviceId", service.getId());

                        mDeviceInfos.add(deviceInfo);
                    }
                }

                // The player's cast option turns on once any device is known; in this class it is
                // turned off only in the DeviceLost branch.
                if (mVideoView != null) {
                    if (!mDeviceList.isEmpty())
                        mVideoView.setChromeCastOptionEnabled(true);
                }

                // Refreshes the picker so an open device dialog shows the new or changed row.
                mTVListAdapter.notifyDataSetChanged();
            } else if (action.toString().equalsIgnoreCase("DeviceLost")) {
                // A lost Google device is removed from mDeviceList by object and from mDeviceInfos
                // by route id, so both lists lose the same entry.
                if (ref instanceof GoogleCastManager) {
                    MediaRouter.RouteInfo route = (MediaRouter.RouteInfo) data;
                    CastDevice device = CastDevice.getFromBundle(route.getExtras());
                    mDeviceList.remove(device);

                    for (int i = 0; i < mDeviceInfos.size(); i++) {
                        String deviceId = mDeviceInfos.get(i).get("deviceId");
                        if (deviceId.equalsIgnoreCase(route.getId())) {
                            mDeviceInfos.remove(i);
                        }
                    }

                } else if (ref instanceof SamsungCastManager) {
                    Service service = (Service) data;
                    mDeviceList.remove(service);

                    for (int i = 0; i < mDeviceInfos.size(); i++) {
                        // A Samsung entry is removed by its id, so a TV of the same name keeps its
                        // row in step with its device.
                        if (service.getId().equals(mDeviceInfos.get(i).get("deviceId"))) {
                            mDeviceInfos.remove(i);
                        }
                    }
                }
                // The cast option turns off only when the last device is gone.
                if (mVideoView != null) {
                    if (mDeviceList.isEmpty())
                        mVideoView.setChromeCastOptionEnabled(false);
                }
                mTVListAdapter.notifyDataSetChanged();
            } else if (action.toString().equalsIgnoreCase("DeviceConnecting")) {

                // Marks the connection as pending and updates the ready-for-casting dialog's
                // status text if that dialog was built.
                setConnectionStatus(CONNECTING_DEVICE);
                if (tv_device_status != null) {
                    tv_device_status.setText("Device trying to connect");
                }
            } else if (action.toString().equalsIgnoreCase("DeviceConnected")) {

                // On connect the status and route button icon change and the observer is told;
                // when the pick came from the player, the video is launched right away.
                setConnectionStatus(CONNECT_DEVICE);
                if (tv_device_status != null) {
                    tv_device_status.setText("Device ready for casting");
                }
                changeChromeCastImageStatus(true);

                ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().setValue("DeviceConnected");

                if (isFromVideoPlayer) {
                    // A stashed video replaces the current one only when none is set or both share
                    // the same video id, compared ignoring case; after a disconnect modelCast is
                    // null, so the stashed video is restored and relaunched.
                    if (tempModelCast != null) {
                        if (modelCast == null || modelCast.getVideoId().equalsIgnoreCase(tempModelCast.getVideoId())) {
                            modelCast = tempModelCast;
                        }
                    }
                    launchVideoOnChromeCast();
                }

            } else if (action.toString().equalsIgnoreCase("DeviceDisconnected") || action.toString().equalsIgnoreCase("ConnectionFailed")) {
                // Disconnect and failure share one path: status and device type reset, cast
                // dialogs are dismissed, the icon reverts, and the video moves to tempModelCast
                // before modelCast is cleared.
                setConnectionStatus(DISCONNECT_DEVICE);
                setConnectionDeviceType(null);

                dismissAllDialog();

                changeChromeCastImageStatus(false);

                ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().setValue("DeviceDisconnected");

                tempModelCast = modelCast;
                modelCast = null;
                // The player goes back to landscape once casting is over; other activities keep
                // their orientation.
                if (mActivity != null && mActivity instanceof ActivityPlayer) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (action.toString().equalsIgnoreCase("VideoLaunchOnDevice")) {
                ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().setValue("Playing");
                if (ref instanceof GoogleCastManager) {
                    getInstance().createChromeCastCastingDialog((FragmentActivity) mActivity);
                } else if (ref instanceof SamsungCastManager) {
                    if (SamsungCastManager.getInstance().isStartFirstTimeOnSamsungTV()) {
                        getInstance().createChromeCastCastingDialog((FragmentActivity) mActivity);
                        SamsungCastManager.getInstance().setStartFirstTimeOnSamsungTV(false);
                    }
                }

                // The player is held in portrait while the remote is shown over it.
                if (mActivity != null && mActivity instanceof ActivityPlayer) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (action.toString().equalsIgnoreCase("EventVideoPaused")) {
                // Pause and play events only swap which of the two buttons is visible, on
                // whichever window last set these fields; before any window is built they do
                // nothing.
                if (play_button != null && pause_button != null) {
                    pause_button.setVisibility(View.GONE);
                    play_button.setVisibility(View.VISIBLE);
                }
            } else if (action.toString().equalsIgnoreCase("EventVideoPlay")) {
                if (play_button != null && pause_button != null) {
                    pause_button.setVisibility(View.VISIBLE);
                    play_button.setVisibility(View.GONE);
                }
            } else if (action.toString().equalsIgnoreCase("Playing")) {
                // Reads position and duration from the manager that sent the event, both treated
                // as milliseconds by stringForTime, and draws them once before the timer restarts.
                double currentStreamingTime = 0;
                double currentStreamingTotalTime = 0;

                if (ref instanceof GoogleCastManager) {
                    currentStreamingTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getApproximateStreamPosition());
                    currentStreamingTotalTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getMediaInfo().getStreamDuration());
                } else if (ref instanceof SamsungCastManager) {
                    currentStreamingTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getPosition());
                    currentStreamingTotalTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getTotalTime());
                    // A fresh Samsung position restarts the offset at one second for the next
                    // tick.
                    samsungAddInterval = 1000;
                }

                if (tv_player_current_time != null) {
                    tv_player_current_time.setText(stringForTime((int) currentStreamingTime));
                }

                if (tv_player_duration_time != null) {
                    tv_player_duration_time.setText(stringForTime((int) currentStreamingTotalTime));
                }

                if (sb_player != null) {
                    // Progress is the played share as a percent: 30000 of 120000 ms gives 25. With
                    // zero position and zero duration the division gives NaN, which the int cast
                    // turns into 0.
                    double seekBarProgress = (currentStreamingTime / currentStreamingTotalTime) * 100;
                    sb_player.setProgress((int) seekBarProgress);
                }

                // Stopping first lets startTimer build a new Timer, so the schedule restarts with
                // an immediate tick; startTimer alone does nothing while a timer already exists.
                stopTimer();
                startTimer();

            } else if (action.toString().equalsIgnoreCase("Pause")) {

                // Samsung pause and loading stop the ticking so the added offset stops growing;
                // for Google these events change nothing here.
                if (ref instanceof SamsungCastManager) {
                    stopTimer();
                }
            } else if (action.toString().equalsIgnoreCase("Loading")) {
                if (ref instanceof SamsungCastManager) {
                    stopTimer();
                }
            } else if (action.toString().equalsIgnoreCase("Ended") || (action.toString().equalsIgnoreCase("Stoped"))) {
                // Both managers end the session alike: the timer stops, the video is stashed and
                // cleared, and dialogs are dismissed; only Google also sets the observer to Ended.
                // The action string Stoped is matched as written.
                if (ref instanceof SamsungCastManager) {
                    stopTimer();
                    tempModelCast = modelCast;
                    modelCast = null;
                    dismissAllDialog();
                } else if (ref instanceof GoogleCastManager) {
                    ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().setValue("Ended");
                    stopTimer();
                    tempModelCast = modelCast;
                    modelCast = null;
                    dismissAllDialog();
                }
            }

            ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().notifyUpdate();
        }
    };

    /**
     * Starts discovery on both managers, Google first.
     */
    void startDiscovering() {
        googleCastManager.startDiscovering();

        SamsungCastManager.getInstance().startDiscovering();
    }

    void stopDiscovering() {
        googleCastManager.stopDiscovering();

        SamsungCastManager.getInstance().stopDiscovering();
    }

    /**
     * Clears isFromVideoPlayer first so a later connect does not relaunch, then hands modelCast to
     * the manager matching the device type; with no type set nothing is launched.
     */
    public void launchVideoOnChromeCast() {
        isFromVideoPlayer = false;
        if (CastDevice.class.getName().equals(getConnectDeviceType())) {
            googleCastManager.setModelCast(modelCast)
                    .launchVideo();
        } else if (Service.class.getName().equals(getConnectDeviceType())) {
            SamsungCastManager.getInstance()
                    .setModelCast(modelCast)
                    .launchVideo();
        }
    }

    public boolean isDeviceIsReadyToCast() {

        return false;
    }

    /**
     * Disconnects through the manager of the current type and dismisses cast dialogs at once; the
     * status stays as it is until a DeviceDisconnected or ConnectionFailed callback resets it.
     */
    public void disconnectChromeCast() {
        if (Service.class.getName().equals(getConnectDeviceType())) {
            SamsungCastManager.getInstance().disconnect();
        } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
            googleCastManager.disconnect();
        }
        dismissAllDialog();
    }

    /**
     * Time of the last accepted picker open, on the elapsedRealtime clock, which keeps counting
     * through sleep and ignores wall clock changes.
     */
    private long mLastClickTime = 0;

    /**
     * Builds the device picker. A call within 1000 ms of the last accepted one is ignored; for
     * example calls at 5000 and 5600 ms open one dialog. Each accepted call runs init again, which
     * clears the recorded device type and connection status.
     */
    public void createSearchTvDialog(final FragmentActivity activity) {
        // Mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        ZalvezaUtils.showLogs("createSearchTvDialog");
        mActivity = activity;
        init();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setAdapter(mTVListAdapter,
                new DialogInterface.OnClickListener() {

                    // which is the row index in mDeviceInfos, used directly on mDeviceList.
                    // Picking from ActivityPlayer marks the video to launch as soon as the device
                    // connects.
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity instanceof ActivityPlayer) {
                            isFromVideoPlayer = true;
                        } else {
                            isFromVideoPlayer = false;
                        }

                        setConnectionStatus(CONNECTING_DEVICE);
                        // Only Google discovery stops here; Samsung discovery keeps running after
                        // a pick.
                        googleCastManager.stopDiscovering();

                        // The device's class name chooses the manager and is stored as the device
                        // type that all later calls branch on.
                        String cName = mDeviceList.get(which).getClass().getName();
                        if (Service.class.getName().equals(cName)) {
                            setConnectionDeviceType(Service.class.getName());

                            Service service = (Service) mDeviceList.get(which);
                            SamsungCastManager.getInstance().connect(service);

                        } else if (CastDevice.class.getName().equals(cName)) {
                            setConnectionDeviceType(CastDevice.class.getName());

                            CastDevice device = (CastDevice) mDeviceList.get(which);
                            googleCastManager.connect(device);
                        }
                    }
                });
        alertBuilder.show();
    }

    /**
     * Opens the remote for the current video when one is set and the status is connected;
     * otherwise it opens the ready-for-casting dialog with the device name and status. Any open
     * remote, ready dialog or mini player is dismissed first, so repeated calls, such as tapping
     * the mini player, leave one window.
     */
    public void createChromeCastCastingDialog(final FragmentActivity activity) {

        if (dChromeCastCasting != null && dChromeCastCasting.isShowing()) {
            // The old remote's dismiss listener would stop the new remote's timer and open the
            // mini player over it.
            dChromeCastCasting.setOnDismissListener(null);
            dChromeCastCasting.dismiss();
        }

        // The ready and mini player windows are dismissed as well, since the new window replaces
        // whichever was open.
        if (dReadyForCasting != null && dReadyForCasting.isShowing()) {
            dReadyForCasting.dismiss();
        }

        if (pChromeCastBottomCasting != null && pChromeCastBottomCasting.isShowing()) {
            pChromeCastBottomCasting.dismiss();
        }

        mActivity = activity;

        // Full-screen themed dialog; its views go into fields so iCallBack and the timer can
        // update them later.
        dChromeCastCasting = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dView = inflater.inflate(R.layout.remote_player_layout, null);
        tv_player_current_time = (TextView) dView.findViewById(R.id.player_current_seek_textview);
        tv_player_duration_time = (TextView) dView.findViewById(R.id.player_duration_textview);
        sb_player = (SeekBar) dView.findViewById(R.id.player_seekBar);
        player_casting_thumbnail = (ImageView) dView.findViewById(R.id.player_casting_thumbnail);
        tv_player_casting_name = (TextView) dView.findViewById(R.id.player_casting_name);
        rewind_back_button = (ImageView) dView.findViewById(R.id.rewind_back_button);
        fast_forward_button = (ImageView) dView.findViewById(R.id.fast_forward_button);
        pause_button = (ImageView) dView.findViewById(R.id.pause_button);
        play_button = (ImageView) dView.findViewById(R.id.play_button);
        ImageView stop_button = (ImageView) dView.findViewById(R.id.stop_button);
        ImageView volume_down_button = (ImageView) dView.findViewById(R.id.volume_down_button);
        ImageView volume_up_button = (ImageView) dView.findViewById(R.id.volume_up_button);
        Button btn_disconnect = (Button) dView.findViewById(R.id.btn_disconnect);
        ll_btn_subtitle = (LinearLayout) dView.findViewById(R.id.ll_btn_subtitle);

        // Labels and bar start from zero and the title from empty, so a window without a video
        // does not show stale values from the last remote.
        if (sb_player != null) {
            sb_player.setProgress(0);
        }
        if (tv_player_current_time != null) {
            tv_player_current_time.setText(stringForTime(0));
        }

        if (tv_player_duration_time != null) {
            tv_player_duration_time.setText(stringForTime(0));
        }

        if (tv_player_casting_name != null) {
            tv_player_casting_name.setText("");
        }

        if (modelCast != null && getConnectionStatus().equalsIgnoreCase(CONNECT_DEVICE)) {
            String horizontalImage = "";
            // Thumbnail choice: a season always uses the background image, even when that is null;
            // other videos use the background when set and the poster otherwise. A null result
            // loads nothing.
            if (modelCast.getVideoType() == VideoCategory.SEASON) {
                horizontalImage = modelCast.getVideoImageBackground();
            } else if (modelCast.getVideoImageBackground() != null) {
                horizontalImage = modelCast.getVideoImageBackground();
            } else {
                horizontalImage = modelCast.getVideoImagePoster();
            }

            if (horizontalImage != null) {
                // The image is loaded in landscape form and then tinted with a fixed color filter
                // so the title over it stays readable.
                ImageViewUtils.getInstance().loadImages(player_casting_thumbnail, horizontalImage, IcfConstants.IMAGE_ORIENTATION_LANDSCAPE);
                player_casting_thumbnail.setColorFilter(0x88000000);
            }
            if (modelCast.getVideoTitle() != null)
                tv_player_casting_name.setText(modelCast.getVideoTitle());

            ArrayList<ModelSubtitle> subtitlesList = (ArrayList) modelCast.getListSubtitle();
            // Spaces are stripped from the saved subtitle code before matching, and the first list
            // entry with that language, ignoring case, is sent to the connected device; no match
            // leaves the device's subtitles as they are.
            String subtitleLanIso = modelCast.getSelectedSubtitle();

            if (subtitleLanIso != null)
                subtitleLanIso = subtitleLanIso.replace(" ", "");

            if (!subtitlesList.isEmpty()) {
                for (int i = 0; i < subtitlesList.size(); i++) {

                    if (subtitlesList.get(i).getLanguage().equalsIgnoreCase(subtitleLanIso)) {
                        if (Service.class.getName().equals(getConnectDeviceType())) {
                            SamsungCastManager.getInstance().changeSamsungChromeSubtitle(subtitleLanIso);
                        } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                            googleCastManager.changeGoogleChromeSubtitle(subtitleLanIso);
                        }
                        break;
                    }
                }
            }

            // Reads play state and position once for the first draw. Samsung maps its playing and
            // paused strings; Google counts buffering as playing and reads time only while playing
            // or paused, so other states show zero.
            String playState = "";
            double currentStreamingTime = 0;
            double currentStreamingTotalTime = 0;
            if (Service.class.getName().equals(getConnectDeviceType())) {
                if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast() != null) {
                    if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("playing")) {
                        playState = "Playing";
                    } else if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("paused")) {
                        playState = "Pause";
                    }

                    currentStreamingTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getPosition());
                    currentStreamingTotalTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getTotalTime());
                }
            } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                if (googleCastManager.getRemoteMediaPlayer() != null) {
                    if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                        if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                            playState = "Playing";
                        } else if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                            playState = "Pause";
                        }

                        if (playState.equalsIgnoreCase("playing")||playState.equalsIgnoreCase("Pause")) {
                            currentStreamingTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getApproximateStreamPosition());
                            currentStreamingTotalTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getStreamDuration());
                        }
                    }
                }
            }

            // When the state is neither playing nor paused, both buttons keep the visibility set
            // in the layout.
            if (pause_button != null && play_button != null) {
                if (playState.equalsIgnoreCase("Playing")) {
                    pause_button.setVisibility(View.VISIBLE);
                    play_button.setVisibility(View.GONE);
                } else if (playState.equalsIgnoreCase("Pause")) {
                    pause_button.setVisibility(View.GONE);
                    play_button.setVisibility(View.VISIBLE);
                }
            }

            if (tv_player_current_time != null) {
                tv_player_current_time.setText(stringForTime((int) currentStreamingTime));
            }

            if (tv_player_duration_time != null) {
                tv_player_duration_time.setText(stringForTime((int) currentStreamingTotalTime));
            }

            if (sb_player != null) {
                double seekBarProgress = (currentStreamingTime / currentStreamingTotalTime) * 100;
                sb_player.setProgress((int) seekBarProgress);
            }

            // In this remote, Samsung play and pause both call playPauseVideo, while Google gets
            // separate play and pause calls.
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().playPauseVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.playVideo();
                    }
                }
            });

            pause_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().playPauseVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.pauseVideo();
                    }
                }
            });

            // Rewind and fast forward go to the manager of the current type with no amount passed
            // from here.
            rewind_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().rewindBackwardVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.rewindBackwardVideo();
                    }
                }
            });

            fast_forward_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().fastForwardVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.fastForwardVideo();
                    }
                }
            });

            // Disconnect goes through disconnectChromeCast, which also dismisses this dialog.
            btn_disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disconnectChromeCast();
                }
            });

            // Google seeks on every user move and again when the drag ends, passing the bar's
            // percent value. Samsung seeks only on release, after stopping the timer so the offset
            // clock does not run on from the old position; the timer restarts on a later Playing
            // callback.
            sb_player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        /* TO Google Chrome Cast Manager */
                        if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                            googleCastManager.seekTo(progress);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        stopTimer();
                        SamsungCastManager.getInstance().seekTo(seekBar.getProgress());
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.seekTo(seekBar.getProgress());
                    }
                }
            });

            // Reads the subtitle list when tapped, so it sees the current modelCast. With one or
            // no entries it only shows a no-subtitle toast; otherwise each entry's selected flag
            // is set by matching its language to the saved choice, ignoring case, before the
            // chooser opens.
            ll_btn_subtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<ModelSubtitle> subtitlesList = (ArrayList) modelCast.getListSubtitle();
                    int subsListSize = subtitlesList.size();
                    if (subsListSize <= 1) {
                        ZalvezaUtils.showToast(mActivity.getString(R.string.txt_no_subtitle));
                    } else {
                        for (int i = 0; i < modelCast.getListSubtitle().size(); i++) {
                            //check if the subtitle exists in the main list.
                            //if it exists, then set it as selected, otherwise as not selected..
                            ModelSubtitle subtitle = modelCast.getListSubtitle().get(i);
                            if (subtitle.getLanguage().equalsIgnoreCase(modelCast.getSelectedSubtitle())) {
                                modelCast.getListSubtitle().get(i).setSelected(true);
                            } else {
                                modelCast.getListSubtitle().get(i).setSelected(false);
                            }
                        }

                        // The orientation check only writes a log line and changes nothing.
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ZalvezaUtils.showLogs("ORIENTATION_LANDSCAPE");
                        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ZalvezaUtils.showLogs("ORIENTATION_PORTRAIT");
                        }

                        DialogsManager.getInstance()
                                .chooseSubtitleDialog(mActivity, subtitlesList, new ICallBack() {
                                    @Override
                                    public void onCallBack(Object ref, Object data, Object action) {
                                        // A chosen subtitle is saved both in preferences and in
                                        // modelCast, then sent to the device only if the list
                                        // holds that language.
                                        if (ref instanceof DialogsManager) {
                                            if (action.equals("item_selected")) {
                                                ModelSubtitle subtitle = (ModelSubtitle) data;

                                                if (subtitle != null) {

                                                    PreferenceUtil.getInstance().setSelectedSubtitleIso(subtitle.getLanguage());
                                                    modelCast.setSelectedSubtitle(subtitle.getLanguage());

                                                    if (!subtitlesList.isEmpty()) {
                                                        for (int i = 0; i < subtitlesList.size(); i++) {
                                                            if (subtitlesList.get(i).getLanguage().equalsIgnoreCase(subtitle.getLanguage())) {
                                                                if(Service.class.getName().equals(getConnectDeviceType())){
                                                                    SamsungCastManager.getInstance().changeSamsungChromeSubtitle(subtitle.getLanguage());
                                                                }else if(CastDevice.class.getName().equals(getConnectDeviceType())) {
                                                                    googleCastManager.changeGoogleChromeSubtitle(subtitle.getLanguage());
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                }
            });

            // Activity.isDestroyed exists from API 17, so older versions skip it through the
            // short-circuit; on newer ones the remote is shown only for a live activity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mActivity.isDestroyed()) {

                dChromeCastCasting.setContentView(dView);
                dChromeCastCasting.show();
                // Portrait is requested for the player while the remote is up; any exception from
                // it is printed and the listener below is still set.
                try {
                    if (mActivity != null && mActivity instanceof ActivityPlayer) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When the remote closes while the media is still active, a non-player screen gets
                // the bottom mini player and the player returns to landscape; the mini player is
                // built for the activity this remote was opened with. The timer stops in every
                // case.
                dChromeCastCasting.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                            if (googleCastManager != null) {
                                if (googleCastManager.getRemoteMediaPlayer() != null) {
                                    if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                                        if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                                            if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                                    googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING ||
                                                    googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {

                                                try {
                                                    // Google counts playing, buffering and paused as
                                                    // active here.
                                                    if (mActivity != null && !(mActivity instanceof ActivityPlayer)) {
                                                        createBottomChromeCastTvDialog(activity);
                                                    } else if (mActivity != null && mActivity instanceof ActivityPlayer) {
                                                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (Service.class.getName().equals(getConnectDeviceType())) {
                            // For Samsung the mini player opens on a playing or paused state, on
                            // any activity including the player.
                            if (SamsungCastManager.getInstance() != null) {
                                if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast() != null) {
                                    if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState() != null) {
                                        if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("playing") ||
                                                SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("paused")) {
                                            createBottomChromeCastTvDialog(activity);
                                        }
                                    }
                                }
                            }
                        }
                        stopTimer();
                    }
                });

                // Only Google ticks start here; a Samsung timer starts on its Playing callback.
                if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                    startTimer();
                }
            }
        } else {
            // Fallback dialog when no video is set or the device is not yet connected. With no
            // device type the name stays empty.
            dReadyForCasting = new Dialog(activity);
            LayoutInflater inflaterDisconnect = activity.getLayoutInflater();
            View dReadyForCastingView = inflaterDisconnect.inflate(R.layout.remote_player_disconnect_layout, null);

            TextView tv_device_name = (TextView) dReadyForCastingView.findViewById(R.id.tv_device_name);
            tv_device_status = (TextView) dReadyForCastingView.findViewById(R.id.tv_device_status);
            Button btn_disconnect_device = (Button) dReadyForCastingView.findViewById(R.id.btn_disconnect_device);

            String deviceName = "";
            if (Service.class.getName().equals(getConnectDeviceType())) {
                deviceName = SamsungCastManager.getInstance().getDeviceName();
            } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                deviceName = googleCastManager.getDeviceName();
            }

            if (tv_device_name != null) {
                tv_device_name.setText(deviceName);
            }

            if (tv_device_status != null) {
                // A disconnected status leaves the layout's own status text in place.
                if (getConnectionStatus().equalsIgnoreCase(CONNECTING_DEVICE)) {
                    tv_device_status.setText("Device trying to connect");
                } else if (getConnectionStatus().equalsIgnoreCase(CONNECT_DEVICE)) {
                    tv_device_status.setText("Device ready for casting");
                }
            }

            if (btn_disconnect_device != null) {
                btn_disconnect_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZalvezaUtils.showLogs("CreateDisconnectTvDialogDialog onClick " + " type : " + getConnectDeviceType());
                        disconnectChromeCast();
                        // The dialog is dismissed only if it is still showing after
                        // disconnectChromeCast.
                        if (dReadyForCasting != null && dReadyForCasting.isShowing()) {
                            dReadyForCasting.dismiss();
                        }
                    }
                });
            }
            dReadyForCasting.setContentView(dReadyForCastingView);
            dReadyForCasting.show();
        }


    }

    private void finishPlayerActivity() {
        if (mActivity != null && mActivity instanceof ActivityPlayer) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mActivity.isDestroyed()) {
                    mActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the bottom mini player for the given activity, replacing any open one. It reassigns
     * pause_button and play_button, so later play and pause events toggle these buttons rather
     * than the remote's. Nothing is shown when modelCast is null.
     */
    public void createBottomChromeCastTvDialog(final FragmentActivity activity) {

        mActivity = activity;

        if (pChromeCastBottomCasting != null && pChromeCastBottomCasting.isShowing()) {
            pChromeCastBottomCasting.dismiss();
        }

        // A new popup is built on each call; the old one, if showing, is dismissed above so only
        // one stays on screen.
        pChromeCastBottomCasting = new PopupWindow(mActivity);
        View dView = LayoutInflater.from(mActivity).inflate(R.layout.remote_bottom_player_layout, null, false);
        FrameLayout player_surface_layout = (FrameLayout) dView.findViewById(R.id.player_surface_layout);
        ImageView player_casting_thumbnail = (ImageView) dView.findViewById(R.id.player_casting_thumbnail);
        TextView player_casting_name = (TextView) dView.findViewById(R.id.player_casting_name);
        pause_button = (ImageView) dView.findViewById(R.id.pause_button);
        play_button = (ImageView) dView.findViewById(R.id.play_button);

        if (modelCast != null) {
            String horizontalImage = "";
            if (modelCast.getVideoType() == VideoCategory.SEASON) {
                horizontalImage = modelCast.getVideoImageBackground();
            } else if (modelCast.getVideoImageBackground() != null) {
                horizontalImage = modelCast.getVideoImageBackground();
            } else {
                horizontalImage = modelCast.getVideoImagePoster();
            }
            if (horizontalImage != null) {
                ImageViewUtils.getInstance().loadImages(player_casting_thumbnail, horizontalImage, IcfConstants.IMAGE_ORIENTATION_LANDSCAPE);
                player_casting_thumbnail.setColorFilter(0x88000000);
            }

            if (modelCast.getVideoTitle() != null)
                player_casting_name.setText(modelCast.getVideoTitle());

            String playState = "";
            // Unlike the full remote, Google buffering is not counted as playing here, and for any
            // other state the buttons keep their layout visibility.
            if (Service.class.getName().equals(getConnectDeviceType())) {
                if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast() != null) {
                    if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("playing")) {
                        playState = "Playing";
                    } else if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("paused")) {
                        playState = "Pause";
                    }
                }
            } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                if (googleCastManager.getRemoteMediaPlayer() != null) {
                    if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                        if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                            playState = "Playing";
                        } else if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                            playState = "Pause";
                        }
                    }
                }
            }

            if (pause_button != null) {
                if (playState.equalsIgnoreCase("Playing")) {
                    pause_button.setVisibility(View.VISIBLE);
                    play_button.setVisibility(View.GONE);
                } else if (playState.equalsIgnoreCase("Pause")) {
                    pause_button.setVisibility(View.GONE);
                    play_button.setVisibility(View.VISIBLE);
                }
            }

            // Here Samsung gets separate play and pause calls, not the toggle used in the full
            // remote.
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().playVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.playVideo();
                    }
                }
            });

            pause_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Service.class.getName().equals(getConnectDeviceType())) {
                        SamsungCastManager.getInstance().pauseVideo();
                    } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                        googleCastManager.pauseVideo();
                    }
                }
            });

            // Tapping the mini player reopens the full remote, which dismisses this popup first.
            player_surface_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChromeCastCastingDialog((FragmentActivity) mActivity);
                }
            });

            pChromeCastBottomCasting.setContentView(dView);
            // Anchored to the root of the activity's content view, at the bottom with no offset.
            pChromeCastBottomCasting.showAtLocation(mActivity.findViewById(android.R.id.content).getRootView(), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * True only when a device type is set and its manager reports playing, buffering (Google only)
     * or paused; missing players, statuses or states give false.
     */
    public boolean isVideoCastingOnDevice() {
        if (CastDevice.class.getName().equals(getConnectDeviceType())) {
            if (googleCastManager != null) {
                if (googleCastManager.getRemoteMediaPlayer() != null) {
                    if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                        if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                            if (googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                    googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING ||
                                    googleCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else if (Service.class.getName().equals(getConnectDeviceType())) {
            if (SamsungCastManager.getInstance() != null) {
                if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast() != null) {
                    if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState() != null) {
                        if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("playing") ||
                                SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getState().equalsIgnoreCase("paused")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Dismisses the remote, ready dialog and mini player where showing. On API 17 and up mActivity
     * must be set, and nothing is dismissed once it is destroyed.
     */
    public void dismissAllDialog() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mActivity.isDestroyed()) {

            if (dChromeCastCasting != null && dChromeCastCasting.isShowing()) {
                dChromeCastCasting.dismiss();
            }

            if (dReadyForCasting != null && dReadyForCasting.isShowing()) {
                dReadyForCasting.dismiss();
            }

            if (pChromeCastBottomCasting != null && pChromeCastBottomCasting.isShowing()) {
                pChromeCastBottomCasting.dismiss();
            }
        }
    }

    /**
     * Swaps the video view's route button background between the connected and idle icons; without
     * a video view or button nothing changes.
     */
    public void changeChromeCastImageStatus(boolean isSelected) {

        if (isSelected) {
            if (mVideoView != null) {
                if (mVideoView.getMediaRouteButton() != null) {
                    mVideoView.getMediaRouteButton().setBackgroundResource(R.drawable.ic_cast_connected);
                }
            }
        } else {
            if (mVideoView != null) {
                if (mVideoView.getMediaRouteButton() != null) {
                    mVideoView.getMediaRouteButton().setBackgroundResource(R.drawable.ic_cast_white);
                }
            }
        }
    }

    /**
     * Private, so the device type changes only through init, the picker click and the disconnect
     * callback.
     */
    private void setConnectionDeviceType(String type) {
        mConnectionDeviceType = type;
    }

    public String getConnectDeviceType() {
        return mConnectionDeviceType;
    }

    /**
     * Creates a timer only when none exists, so repeated calls do not stack ticks. A new TimerTask
     * is built each time because a TimerTask cannot be scheduled twice.
     */
    public void startTimer() {
        //set a new Timer
        if (timer == null) {
            timer = new Timer();

            //initialize the TimerTask's job
            initializeTimerTask();

            //schedule the timer, the TimerTask runs immediately and then every 1000ms
            timer.schedule(timerTask, 0, 1000);
        }
    }


    /**
     * cancel drops the pending ticks and purge clears them from the queue; nulling the field lets
     * startTimer build a fresh timer next time.
     */
    public void stopTimer() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void initializeTimerTask() {
        // Runs on the Timer's own thread every second and posts the view work through handler. The
        // posted work updates only while the status is connected; otherwise the tick does nothing.
        timerTask = new TimerTask() {
            public void run() {

                //use a handler to update the player views on the main thread
                handler.post(new Runnable() {
                    public void run() {
                        if (getConnectionStatus().equalsIgnoreCase(CONNECT_DEVICE)) {

                            double currentStreamingTime = 0;
                            double currentStreamingTotalTime = 0;

                            // Without a Samsung status the values stay zero and the labels show
                            // 0:00:00.
                            if (Service.class.getName().equals(getConnectDeviceType())) {
                                if (SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast() != null) {
                                    currentStreamingTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getPosition());
                                    currentStreamingTotalTime = Double.valueOf(SamsungCastManager.getInstance().getCurrentStatusOfRemoteCast().getTotalTime());

                                    // With a stored position of 60000 ms and an offset of 1000,
                                    // the first tick shows 0:01:01 and the next 0:01:02, as long
                                    // as the stored position stays the same.
                                    currentStreamingTime = currentStreamingTime + samsungAddInterval;
                                    // Each playing status from the TV sets the offset back to one
                                    // second, so the clock counts on from the TV's own position.
                                    samsungAddInterval = samsungAddInterval + 1000;
                                }
                            } else if (CastDevice.class.getName().equals(getConnectDeviceType())) {
                                // Google values come from the remote media player once it has a
                                // media status; before that both labels show 0:00:00 and the bar
                                // 0.
                                if (googleCastManager.getRemoteMediaPlayer() != null) {
                                    if (googleCastManager.getRemoteMediaPlayer().getMediaStatus() != null) {
                                        currentStreamingTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getApproximateStreamPosition());
                                        currentStreamingTotalTime = Double.valueOf(googleCastManager.getRemoteMediaPlayer().getStreamDuration());
                                    }
                                }
                            }


                            if (tv_player_current_time != null) {
                                tv_player_current_time.setText(stringForTime((int) currentStreamingTime));
                            }

                            if (tv_player_duration_time != null) {
                                tv_player_duration_time.setText(stringForTime((int) currentStreamingTotalTime));
                            }

                            if (sb_player != null) {
                                double seekBarProgress = (currentStreamingTime / currentStreamingTotalTime) * 100;
                                sb_player.setProgress((int) seekBarProgress);
                            }
                        }

                    }
                });
            }
        };
    }

    /**
     * Any string is accepted; the code compares it only with the three status constants.
     */
    public void setConnectionStatus(String status) {
        mConnectStatus = status;
    }

    public String getConnectionStatus() {
        return mConnectStatus;
    }


    /**
     * Splits milliseconds into hours, minutes and seconds: 3725000 ms gives 3725 s, so 1 hour, 2
     * minutes and 5 seconds, shown as 1:02:05. Hours are not wrapped, and leftover milliseconds
     * are dropped.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // A new builder and Formatter are made per call with the default locale, so the digits
        // follow the device's locale.
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mFormatBuilder.setLength(0);
        return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Builds cast text tracks for every subtitle of every asset video whose language matches,
     * ignoring case; a null asset gives an empty list. Each video must have a non-null language.
     */
    public static List<MediaTrack> getListCastSubtitles(ZalvezaAsset asset, String language) {
        List<MediaTrack> listSubtitleTracks = new ArrayList<MediaTrack>();
        if (asset != null) {
            for (int i = 0; i < asset.getVideos().size(); i++) {
                ModelVideo assetVideo = asset.getVideos().get(i);
                if (assetVideo.getLanguage().equalsIgnoreCase(language)) {
                    for (int j = 0; j < assetVideo.getSubtitles().size(); j++) {

                        ModelSubtitle subtitle = assetVideo.getSubtitles().get(j);

                        // The ".vtt" suffix is appended to every subtitle link. Track ids are the
                        // track's index in the whole list, starting at 0, so they stay unique
                        // across videos.
                        String webVttLink = subtitle.getLink() + ".vtt";
                        String languageIso = subtitle.getLanguage();
                        String languageName = ZalvezaUtils.getLanguageCompleteNameFromISO(languageIso);
                        // Each track is a captions track carrying the link, the language's full
                        // name and its ISO code.
                        MediaTrack mediaTrack = CastProvider.buildTrack(listSubtitleTracks.size(), "text", "captions", webVttLink, languageName, languageIso);

                        listSubtitleTracks.add(mediaTrack);
                    }
                }
            }
        }
        return listSubtitleTracks;
    }

    /**
     * Builds tracks for one video; ids restart at 0 for each call, so tracks from two calls can
     * share ids. A null video or subtitle list gives an empty list.
     */
    public static List<MediaTrack> getListCastSubtitles(ModelVideo video) {
        List<MediaTrack> listSubtitleTracks = new ArrayList<MediaTrack>();
        if (video != null && video.getSubtitles() != null) {
            for (int j = 0; j < video.getSubtitles().size(); j++) {
                ModelSubtitle subtitle = video.getSubtitles().get(j);
                String webVttLink = subtitle.getLink() + ".vtt";
                String languageIso = subtitle.getLanguage();
                String languageName = ZalvezaUtils.getLanguageCompleteNameFromISO(languageIso);
                MediaTrack mediaTrack = CastProvider.buildTrack(j, "text", "captions", webVttLink, languageName, languageIso);
                listSubtitleTracks.add(mediaTrack);
            }
        }
        return listSubtitleTracks;
    }
}
