/*
 * Shows one asset, a movie or a series, fetched by a slug taken from the launching intent or a
 * shared link's data URI, and lets the user play, cast, share, favourite and download it. onCreate
 * binds views through initViews and requests the details; populateAsset then fills text, cover,
 * seasons, episodes and recommendations and syncs the download controls. BackgroundDownloadService
 * is bound in onResume and unbound in onStop, and reports progress through the
 * IOfflineDownloadUpdates callbacks to the movie download button or to the episode adapter. Play
 * requests pass startPlayVideo's network, integrity, sign-in and subscription checks before a
 * downloaded file, a cast device or the in-app player is chosen.
 */
package com.zalveza.android.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.downloader.Status;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.zalveza.android.BackgroundDownloadService;
import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.video.ModelPlaybackVerify;
import com.zalveza.android.api.models.video.PlayVideo;
import com.zalveza.android.controllers.chromecast.ChromeCastFactory;
import com.zalveza.android.controllers.chromecast.ModelCast;
import com.zalveza.android.controllers.enumeration.DeviceType;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.IGetDownloadableUrlCallBack;
import com.zalveza.android.controllers.interfaces.IGetEncodedAssetCallBack;
import com.zalveza.android.controllers.interfaces.IOfflineDownloadUpdates;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.controllers.utils.ContentManager;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.DownloadManager;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.PlayerAdaptor;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.StringUtils;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.LocaleHelper;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.adaptors.ExpandableListAdapter;
import com.zalveza.android.views.adaptors.RecommendationGridAdapter;
import com.zalveza.android.views.customes.ExpandableGridView;
import com.zalveza.android.views.customes.MyExpandableListView;
import com.zalveza.android.views.customes.MyScrollView;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Acts as Observer for the application's cast-state and recent-watch observables, although update
 * reacts only to the recent-watch one. It is the single click listener for the play, trailer,
 * favourite, share and download controls, and it receives BackgroundDownloadService's progress
 * callbacks.
 */
public class AssetDetailActivity extends AppCompatActivity implements Observer, View.OnClickListener, IOfflineDownloadUpdates {

    /**
     * Set true in onStart and false in onStop. Being static, it can be read without holding an
     * instance of this activity.
     */
    static boolean active = false;
    public static final String ERROR_CODE_401_NOT_FOUND = "LNK1002";
    public static final String ERROR_CODE_403_PARENTAL_CONTROL = "LNK1006";
    private RecommendationGridAdapter gridAdapter;
    protected ExpandableGridView gridView;
    private QuickAction quickAction;
    /**
     * Set to this in onCreate. It is the context passed to API, download and dialog helpers, which
     * cast it to FragmentActivity where they need one.
     */
    private Activity mActivity = null;
    /**
     * Takes the return value of bindService in onResume. It is cleared after unbinding in onStop
     * and in onServiceDisconnected, and setCurrentDownloadStatus asks the service for a status
     * only while it is true.
     */
    boolean mBound = false;
    /**
     * Starts true so the cover can load before onAttachedToWindow runs. It turns false once the
     * window is detached, and setCoverImage then skips loading.
     */
    private boolean isAttached = true;
    private ImageView background;
    private MyScrollView scrollView;
    private Spinner seasonsSpinner;
    /**
     * The recommendations grid adapter holds this exact list. Results are therefore copied into it
     * with clear and addAll rather than by assigning a new list.
     */
    private ArrayList<ZalvezaAsset> recommendedAssets = new ArrayList<>();
    /**
     * Both collections are shared with listAdapter and are refilled in place by populateEpisodes
     * whenever the selected season changes.
     */
    private ArrayList<AssetEpisode> listDataHeader;
    private HashMap<String, String> listDataChild;
    private ExpandableListAdapter listAdapter;
    private MyExpandableListView expandableList;
    private ImageView image;
    private FrameLayout frame;
    private Toolbar myToolbar;
    private TextView title;
    private TextView productionYear;
    private TextView duration;
    private TextView pGuidance;
    private TextView audioLanguages;
    private TextView subtitleLanguages;
    private TextView cast;
    private TextView synopsis;
    private TextView director;
    private ArrayList<String> spinnerArray;
    private ArrayAdapter<String> spinnerArrayAdapter;
    private ImageView iv_player_play = null;
    private TextView tv_casting_updates = null;
    private ProgressBar pb_ready_to_play = null;
    /**
     * Comes from the "IsStartPlayer" extra. While it is true, populateAsset clicks play
     * automatically, and onClick keeps the continue-watching positions for that one click before
     * clearing the flag.
     */
    private boolean mIsPlayerStart = false;
    private ZalvezaAsset mAsset;
    private ModelPlaybackVerify playBackVerifyResponse = null;
    /**
     * These positions are read from the intent extras and used only by the automatic play click. A
     * manual click on play resets both to 0.
     */
    private int continueWatchingSeasonPosition = 0;
    private int continueWatchingEpisodePosition = 0;
    private CastContext mCastContext;
    private CastStateListener mCastStateListener;
    private MenuItem mediaRouteMenuItem;
    private CastSession mCastSession;
    private IntroductoryOverlay mIntroductoryOverlay;
    private MenuItem castMenuItem = null;
    /**
     * castToDevice compares this value with SystemClock.elapsedRealtime and ignores any call that
     * comes within 10000 ms of the previous accepted call.
     */
    private long mLastClickTime = 0;

    private Button btn_trailer, btn_myflix, btn_share;

    private TextView tv_btn_download;
    private ImageView iv_btn_download;
    private LinearLayout ll_btn_progress;
    private CircularProgressBar cpb_download_progress;

    private long mLastCallbackTime = 0;
    /**
     * setCurrentDownloadStatus fills this map from the saved downloads of a series. Each entry is
     * keyed by episode id when the record has both a season id and an episode id, and by asset id
     * otherwise.
     */
    private HashMap<String, ModelDownloadedAsset> hmDownloadsList = new HashMap<>();

    /**
     * In tablet landscape this holds the inflated asset_details block; in every other case it
     * holds the download icon view. It is the anchor for the movie download popup, and because it
     * is non-null after the first populate, the block is inflated only once per instance.
     */
    private View viewForDialog;
    private BackgroundDownloadService mService;
    private ArrayList<ModelLanguage> languages;

    /**
     * Points at this activity from onCreate onward. It is handed to the service on connection and
     * again after each populate, so the service reports to this instance.
     */
    private IOfflineDownloadUpdates iOfflineDownloadUpdates = null;
    /**
     * Connection used by onResume and onStop. mBound comes from bindService's return value, not
     * from this callback.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            ZalvezaUtils.showLogs("Service Binned");
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            BackgroundDownloadService.LocalBinder binder = (BackgroundDownloadService.LocalBinder) service;
            // Once the service is bound, registering the listener routes download status changes
            // into onOfflineDownloadMoviesUpdates and onOfflineDownloadTvShowsUpdates.
            mService = binder.getService();
            mService.setIOfflineDownloadUpdates(iOfflineDownloadUpdates);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            ZalvezaUtils.showLogs("Service UnBinned");
            // Clearing the flag stops setCurrentDownloadStatus from querying the service and makes
            // onStop skip the unbind call.
            mBound = false;
        }
    };

    @Override
    protected void onResume() {

        // The service is bound through the application context with BIND_AUTO_CREATE, so it is
        // created if it is not running. It must be unbound through the same context, which onStop
        // does.
        Intent intent = new Intent(this, BackgroundDownloadService.class);
        mBound = getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        /**Register the cast state listener**/
        if (mCastContext != null && mCastStateListener != null) {
            // The cast listener is registered only while the activity is resumed; onPause removes
            // it. Both fields stay null when cast setup was skipped or failed in onCreate.
            mCastContext.addCastStateListener(mCastStateListener);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mCastContext != null && mCastStateListener != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the observers added in onCreate.
        ((ZalvezaUtils) getApplication()).getChromeCastStateObserver().deleteObserver(this);
        ((ZalvezaUtils) getApplication()).getRecentWatchObserver().deleteObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService throws IllegalArgumentException for a connection that is not bound, which
        // is why the flag is checked before unbinding.
        if (mBound) {
            getApplicationContext().unbindService(mConnection);
            mBound = false;
        }
        active = false;
    }

    /**
     * Localization Strings must call be called here before attaching to base context.
     * if you are calling it in the onCreate of activity then localization string will not
     * updated on time
     *
     * @param newBase: context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setCoverImage reads this flag to decide whether a cover image may be loaded.
        isAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both references must be set before anything below uses them, including populateAsset
        // when it restores a saved asset.
        mActivity = this;
        iOfflineDownloadUpdates = this;

        /** Observing chrome cast state changes **/
        ((ZalvezaUtils) getApplication()).getChromeCastStateObserver().addObserver(this);

        /** Observing Recent Watch**/
        ((ZalvezaUtils) getApplication()).getRecentWatchObserver().addObserver(this);

        // Only tablets may rotate. The landscape layout branches in populateAsset and
        // initTextViews therefore matter on tablets alone.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout that includes the cast mini controller is used only when cast support is
        // available. The same flag decides whether a cast context is created below.
        boolean isGooglePlayServicesAvailableAndUpdated = ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(AssetDetailActivity.this);
        if (isGooglePlayServicesAvailableAndUpdated) {
            setContentView(R.layout.activity_asset_detail);
        } else {
            setContentView(R.layout.activity_asset_detail_without_mini_controller);
        }


        if (isGooglePlayServicesAvailableAndUpdated) {
            try {
                // The introductory overlay is shown on every cast state change other than
                // NO_DEVICES_AVAILABLE. showIntroductoryOverlay then decides whether the cast
                // button is visible to point at.
                mCastStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int newState) {
                        if (newState != CastState.NO_DEVICES_AVAILABLE) {
                            showIntroductoryOverlay();
                        }
                    }
                };
                // If getSharedInstance throws IllegalStateException, mCastContext stays null.
                // onResume and onPause then skip the listener, and isChromeCastConnected returns
                // false.
                mCastContext = CastContext.getSharedInstance(this);
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The views must be bound before any details arrive, because populateAsset and the API
        // callbacks write into these fields.
        initViews();
        if (savedInstanceState == null) {
            ZalvezaUtils.showLogs("savedinstance null");
            // This is the first creation: the slug comes from the EXTRA_ASSET extra, together with
            // the optional auto-play and continue-watching positions. Without that extra, the slug
            // is taken from the intent's data URI through fetchSlug.
            if (getIntent().hasExtra(IcfConstants.EXTRA_ASSET)) {
                if (getIntent().hasExtra("IsStartPlayer")) {
                    mIsPlayerStart = getIntent().getBooleanExtra("IsStartPlayer", false);
                }

                if (getIntent().hasExtra("SeasonPosition")) {
                    continueWatchingSeasonPosition = getIntent().getIntExtra("SeasonPosition", 0);
                }

                if (getIntent().hasExtra("EpisodePosition")) {
                    continueWatchingEpisodePosition = getIntent().getIntExtra("EpisodePosition", 0);
                }

                String slug = getIntent().getStringExtra(IcfConstants.EXTRA_ASSET);
                // An empty slug triggers no request, and the screen keeps its empty views.
                if (!ZalvezaUtils.stringEmpty(slug))
                    getAssetDetailsById(slug);
            } else {
                Intent intent = getIntent();
                String shareUrl = "";
                if (intent != null) {
                    // The whole data URI is turned into a string, and fetchSlug extracts the asset
                    // slug from it.
                    shareUrl = intent.getData().toString();
                }

                getAssetDetailsById(ZalvezaUtils.fetchSlug(shareUrl));
            }
        } else {
            // After recreation, tablets restore the saved asset directly, while phones, and
            // tablets recreated before the details arrived, fetch the details again by slug.
            if (getResources().getBoolean(R.bool.isTablet) && savedInstanceState.getParcelable(IcfConstants.EXTRA_ASSET) != null) {
                // This restores the asset that onSaveInstanceState stored. The saved value is null
                // when the details had not arrived yet, which sends a tablet into the refetch
                // branch instead.
                populateAsset(savedInstanceState.getParcelable(IcfConstants.EXTRA_ASSET));
            } else {
                ZalvezaUtils.showLogs("savedinstance not null");
                String slug = getIntent().getStringExtra(IcfConstants.EXTRA_ASSET);
                if (!ZalvezaUtils.stringEmpty(slug))
                    getAssetDetailsById(slug);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // onCreateOptionsMenu and earlier preparations already put the cast item in, so it is
        // inflated only when missing.
        if (menu.findItem(R.id.media_route_menu_item) == null) {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(getApplicationContext())) {
            // CastButtonFactory ties the menu item to the cast route picker. The returned item is
            // kept so that showIntroductoryOverlay can anchor to it.
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Fills out introductory overlay for ZalveZa library users.
     */
    private void showIntroductoryOverlay() {
        // Any overlay still on screen is removed first, so that at most one overlay is tied to the
        // cast button.
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        // The overlay is built only when the cast menu item exists and is visible. It is posted to
        // a Handler so that the build runs after the current UI message, and setSingleTime asks
        // the library to show it only once.
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            AssetDetailActivity.this, mediaRouteMenuItem)
                            .setTitleText("Introducing Cast")
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            // Dropping the reference on dismissal keeps the next
                                            // call from removing an overlay that is already gone.
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    /**
     * this method provide the latest asset list which is used in recommendation
     *
     * @param activity:  activity
     * @param assetId :  Id of Asset
     * @param type:      type of asset e.g movies,tv series etc
     */
    private void getLatestAssetsList(Activity activity, String assetId, String type) {

        // Phones request 9 recommendations and tablets request 15. The same count is passed to the
        // API together with the asset id and its type.
        int numberOfAssets = 9;

        if (DisplayUtils.isTablet(AppContext.getInstance().getAppContext())) {
            numberOfAssets = 15;
        }

        ApiDataManager.getInstance().getRecommendationsList(assetId, type, numberOfAssets, activity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object result, Object action) {
                // Only a successful result replaces the grid contents. On failure the previous
                // recommendations stay in place.
                if (action.equals(ApiDataManager.SUCCESS)) {
                    ArrayList<ZalvezaAsset> assetList = (ArrayList<ZalvezaAsset>) result;

                    recommendedAssets.clear();
                    recommendedAssets.addAll(assetList);
                    gridAdapter.notifyDataSetChanged();
                    // Scrolls back to the top once the grid has been refreshed with the new items.
                    resetScroll();
                }
            }
        });
    }

    /**
     * this method provide the detail of asset like title, description etc
     *
     * @param assetId: asset id
     */
    public void getAssetDetailsById(String assetId) {

        // The movie download button is reset before the new details arrive. When a phone reloads
        // this screen for a recommended asset, the earlier asset's progress or delete state is
        // therefore not carried over.
        downloadNormal();
        ApiDataManager.getInstance().getAssetDetailsById(mActivity, assetId, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object result, Object action) {
                // Any result other than SUCCESS leaves the screen as it is.
                if (action.equals(ApiDataManager.SUCCESS)) {
                    ZalvezaUtils.showLogs(result.toString());
                    populateAsset((ZalvezaAsset) result);
                }
            }
        });
    }

    /**
     * Stores the asset, places the tablet-landscape detail block if needed, fills the views,
     * optionally starts playback, and syncs the download controls. The whole sequence sits in one
     * try, so an exception skips every later step and only prints a stack trace.
     */
    public void populateAsset(ZalvezaAsset mAsset) {
        try {
            ZalvezaUtils.showLogs("in populate asset");
            /** Asset global variable**/
            this.mAsset = mAsset;

            // The detail block is inflated only on a tablet in landscape and only while
            // viewForDialog is still null. In every other case the download icon becomes the popup
            // anchor instead.
            if (viewForDialog == null && DisplayUtils.isTablet(getApplicationContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ZalvezaUtils.showLogs("landscape orientation");

                viewForDialog = getLayoutInflater().inflate(R.layout.asset_details, null);

                RelativeLayout rl_partition_02 = (RelativeLayout) findViewById(R.id.partition2);

                if (rl_partition_02 != null) {
                    rl_partition_02.removeView(viewForDialog);
                }

                // For a movie, the block goes into the partition2 container with an 80-pixel top
                // margin, because setMargins takes pixels. For a series, it is inserted at index
                // 0, the top of mainLayout.
                if (mAsset.getType().equalsIgnoreCase(IcfConstants.KEY_MOVIE_ASSETS)) {
                    if (rl_partition_02 != null) {
                        rl_partition_02.addView(viewForDialog);
                    }

                    LinearLayout layout = (LinearLayout) viewForDialog.findViewById(R.id.asset_description);
                    ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                    vlp.setMargins(0, 80, 0, 0);
                    layout.setLayoutParams(vlp);
                } else {
                    ((LinearLayout) findViewById(R.id.mainLayout)).addView(viewForDialog, 0);
                }
                // This rebinds the text and button fields to the views inside the inflated block,
                // so that populateViews writes into the block and not into the activity layout.
                initViews(viewForDialog);
            } else {
                viewForDialog = findViewById(R.id.iv_btn_download);
            }

            // All view filling is skipped once the activity is finishing, for example when a
            // details callback arrives after the user has left.
            if (!isFinishing()) {
                setCoverImage(mAsset);
                populateViews(mAsset);
            }

            if (mIsPlayerStart) {
                // Playback starts through performClick, so it goes through onClick. There
                // mIsPlayerStart is still true, which keeps the continue-watching season and
                // episode positions.
                iv_player_play.performClick();
            }

            setCurrentDownloadStatus();

            // The service may already have been bound before the asset arrived, so this instance
            // is registered again as its download listener.
            if (mService != null) {
                mService.setIOfflineDownloadUpdates(iOfflineDownloadUpdates);
            }

            //Crashlytics Answers
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName(mAsset.getTitle())
                    .putContentType(mAsset.getType())
                    .putContentId(mAsset.getSlug()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the fixed views, sets up the toolbar, grid, episode list and season spinner, and
     * creates the adapters. It leaves the toolbar opaque black, and ScrollPositionObserver later
     * fades it with scrolling.
     */
    private void initViews() {

        background = (ImageView) findViewById(R.id.bg);
        iv_player_play = (ImageView) findViewById(R.id.iv_player_play);
        tv_casting_updates = (TextView) findViewById(R.id.tv_casting_updates);
        tv_casting_updates.setTag("Allow");
        pb_ready_to_play = (ProgressBar) findViewById(R.id.pb_ready_to_play);
        btn_trailer = (Button) findViewById(R.id.btn_trailer);
        btn_myflix = (Button) findViewById(R.id.btn_myflix);
        btn_share = (Button) findViewById(R.id.btn_share);


        // Download views
        ll_btn_progress = (LinearLayout) findViewById(R.id.ll_btn_progress);
        iv_btn_download = (ImageView) findViewById(R.id.iv_btn_download);
        tv_btn_download = (TextView) findViewById(R.id.tv_btn_download);
        cpb_download_progress = (CircularProgressBar) findViewById(R.id.cpb_download_progress);

        expandableList = (MyExpandableListView) findViewById(R.id.lvExp);
        expandableList.setExpanded(true);
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The toolbar becomes the support action bar. The up arrow is turned on and the title is
        // hidden, so only the artwork and the menu show.
        myToolbar.inflateMenu(R.menu.menu);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        myToolbar.setBackgroundColor(Color.parseColor("#FF000000"));

        frame = (FrameLayout) findViewById(R.id.frame);
        // The poster frame's height is fixed from the screen height; getPosterImageHeight gives
        // the worked numbers.
        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPosterImageHeight()));

        gridView = (ExpandableGridView) findViewById(R.id.expandable_grid);
        languages = PreferenceUtil.getInstance().getLanguages();

        ViewTreeObserver vto = gridView.getViewTreeObserver();
        // The listener removes itself on its first call, using the deprecated method name below
        // Jelly Bean, and then refreshes the grid once after the first layout. gridAdapter is
        // assigned below, but layout happens later, so the adapter exists when this runs.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                final int width = gridView.getMeasuredWidth();
                final int height = gridView.getMeasuredHeight();
                gridAdapter.notifyDataSetChanged();
            }
        });


        // The adapter wraps recommendedAssets, which getLatestAssetsList refills in place.
        gridAdapter = new RecommendationGridAdapter(AssetDetailActivity.this, R.layout.recommendation_list_item, recommendedAssets);

        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        // Scrolling stays off until populateViews turns it back on 500 ms after the content is
        // bound.
        scrollView.setScrollable(false);

        image = (ImageView) findViewById(R.id.poster);

        listDataHeader = new ArrayList<AssetEpisode>();
        listDataChild = new HashMap<String, String>();

        // Episode rows report an action string and the episode position in result; the season is
        // the spinner's current selection. The asset, season and episode ids are looked up before
        // branching, so an out-of-range position throws before any action runs.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object result, Object action) {
                int episodePosition = (int) result;
                int seasonPosition = seasonsSpinner.getSelectedItemPosition();

                if (mAsset != null) {
                    String assetId = mAsset.getId();
                    String seasonId = mAsset.getSeasons().get(seasonPosition).getId();
                    String episodeId = mAsset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getId();

                    if (((String) action).equalsIgnoreCase("PlayEpisode")) {

                        startPlayVideo(seasonPosition, episodePosition);

                    } else if (action.toString().equalsIgnoreCase("DownloadEpisode")) {

                        // A new episode download may start only when the service reports no
                        // download in progress. The URL lookup then hands over to
                        // iGetDownloadableUrlCallBack, which starts the service.
                        if (!mService.isDownloading()) {
                            DownloadManager.getVideoDownloadUrls(mAsset, iGetDownloadableUrlCallBack, (FragmentActivity) mActivity, seasonPosition, episodePosition);
                        } else {
                            Toast.makeText(AssetDetailActivity.this, R.string.txt_already_download_details, Toast.LENGTH_LONG).show();
                        }

                    } else if (action.toString().equalsIgnoreCase("DeleteEpisode")) {

                        // After the files are removed, the row is marked CANCELLED with progress
                        // 0, so it shows its download control again.
                        DownloadManager.deleteDownloadedTVShow(assetId, seasonId, episodeId);
                        listAdapter.notifyEpisodeListUpdate(Status.CANCELLED, 0, episodeId, episodePosition);

                    } else if (action.toString().equalsIgnoreCase("PauseEpisode")) {

                        // A pause request opens the popup with Pause and Cancel, while a resume
                        // request opens it with Resume and Cancel. Both use the tapped row view as
                        // the anchor.
                        showMenu((View) ref, true, seasonId, episodeId, episodePosition);

                    } else if (action.toString().equalsIgnoreCase("ResumeEpisode")) {

                        showMenu((View) ref, false, seasonId, episodeId, episodePosition);

                    }
                }
            }
        });
        expandableList.setAdapter(listAdapter);

        // The spinner's labels come from populateSeasons. Selecting a season refills the episode
        // list through itemSelected.
        seasonsSpinner = (Spinner) findViewById(R.id.season_spinnner);
        spinnerArray = new ArrayList<String>();
        spinnerArrayAdapter = new ArrayAdapter<String>(AssetDetailActivity.this, R.layout.layout_season_spinner_item, spinnerArray);
        seasonsSpinner.setAdapter(spinnerArrayAdapter);
        seasonsSpinner.setOnItemSelectedListener(itemSelected);

        initTextViews();

    }

    /**
     * In landscape these fields stay null here. They are bound later by initViews(View) from the
     * inflated block, or looked up lazily in populateViews.
     */
    private void initTextViews() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            title = (TextView) findViewById(R.id.title);
            productionYear = (TextView) findViewById(R.id.prduction_year);
            duration = (TextView) findViewById(R.id.duration);
            pGuidance = (TextView) findViewById(R.id.pg);
            audioLanguages = (TextView) findViewById(R.id.audio);
            subtitleLanguages = (TextView) findViewById(R.id.subtitles);
            cast = (TextView) findViewById(R.id.cast);
            synopsis = (TextView) findViewById(R.id.tv_synopsis);
            director = (TextView) findViewById(R.id.director);
        }
    }

    /**
     * The text views and buttons are bound inside the given block. The download views are still
     * taken from the activity layout, because they are not part of that block.
     */
    private void initViews(View v) {

        title = (TextView) v.findViewById(R.id.title);
        productionYear = (TextView) v.findViewById(R.id.prduction_year);
        duration = (TextView) v.findViewById(R.id.duration);
        pGuidance = (TextView) v.findViewById(R.id.pg);
        audioLanguages = (TextView) v.findViewById(R.id.audio);
        subtitleLanguages = (TextView) v.findViewById(R.id.subtitles);
        cast = (TextView) v.findViewById(R.id.cast);
        synopsis = (TextView) v.findViewById(R.id.tv_synopsis);
        director = (TextView) v.findViewById(R.id.director);
        btn_trailer = (Button) v.findViewById(R.id.btn_trailer);
        btn_myflix = (Button) v.findViewById(R.id.btn_myflix);
        btn_share = (Button) v.findViewById(R.id.btn_share);

        // Download views
        ll_btn_progress = (LinearLayout) findViewById(R.id.ll_btn_progress);
        iv_btn_download = (ImageView) findViewById(R.id.iv_btn_download);
        tv_btn_download = (TextView) findViewById(R.id.tv_btn_download);
        cpb_download_progress = (CircularProgressBar) findViewById(R.id.cpb_download_progress);

    }

    /**
     * Fills every detail field from the asset, shows the season controls for a series, starts the
     * recommendations request, and sets up the button states. A new ScrollPositionObserver is
     * attached on each call, and it measures the poster frame when it is constructed.
     */
    private void populateViews(ZalvezaAsset mAsset) {

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollPositionObserver());
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (mAsset != null) {
            try {
                if (!ZalvezaUtils.stringEmpty(mAsset.getTitle())) {
                    // The field can still be null on the landscape path, so it is looked up from
                    // the activity layout. The other fields below do the same.
                    if (title == null)
                        title = (TextView) findViewById(R.id.title);

                    title.setText(mAsset.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        gridView.setExpanded(true);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(recommendedAssetClicked);

        // A series shows the season spinner and the episode list, filled for the first season. A
        // movie hides both views.
        if (mAsset.getType().equalsIgnoreCase(ZalvezaAsset.ASSET_TYPE_SERIES)) {

            seasonsSpinner.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.VISIBLE);
            populateSeasons();
            populateEpisodes(0);
            resetScroll();
        } else {

            seasonsSpinner.setVisibility(View.GONE);
            expandableList.setVisibility(View.GONE);
        }

        // This re-enables the scrolling that initViews turned off, half a second after the content
        // has been bound.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollable(true);
            }
        }, 500);


        int videoDuration = 0;

        // The displayed duration comes from the first video of the first episode of the first
        // season for a series, and from the first video for a movie. It stays 0 when no such video
        // exists. getSeasons must not be null at this point.
        if (mAsset.getSeasons().size() > 0) {
            if (mAsset.getSeasons().get(0).getEpisodes().size() > 0) {

                if (mAsset.getSeasons().get(0).getEpisodes().get(0).getVideos().size() > 0) {
                    videoDuration = mAsset.getSeasons().get(0).getEpisodes().get(0).getVideos().get(0).getDuration();
                }
            }

        } else {

            if (mAsset.getVideos() != null && mAsset.getVideos().size() > 0) {
                videoDuration = mAsset.getVideos().get(0).getDuration();
            }
        }

        try {
            // When ratings are absent, a single space is localized instead. The result is then
            // wrapped as " | rating ", with a leading separator and a trailing space.
            String s = mAsset.getRatings() != null ? mAsset.getRatings().getZalveza() : " ";

            if (pGuidance == null)
                pGuidance = (TextView) findViewById(R.id.pg);

            pGuidance.setText(" | " + StringUtils.getLocalizedRating(AssetDetailActivity.this, s) + " ");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (productionYear == null)
                productionYear = (TextView) findViewById(R.id.prduction_year);

            // The year is shown followed by a single space.
            productionYear.setText(String.format(mAsset.getYear() + " "));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (duration == null)
                duration = (TextView) findViewById(R.id.duration);

            // The duration is formatted by StringUtils from the seconds or milliseconds it is
            // given, then wrapped with the same " | " separator as the rating.
            duration.setText(" | " + StringUtils.getDuration(AssetDetailActivity.this, videoDuration) + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each field is filled in its own try, so a failure in one field leaves the others filled.
        try {
            if (audioLanguages == null)
                audioLanguages = (TextView) findViewById(R.id.audio);


            audioLanguages.setText(StringUtils.getLocalizedLanguages(mAsset.getAudio_languages(), languages, AssetDetailActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (subtitleLanguages == null)
                subtitleLanguages = (TextView) findViewById(R.id.subtitles);

            subtitleLanguages.setText(StringUtils.getLocalizedLanguages(mAsset.getSubtitles_languages(), languages, AssetDetailActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (cast == null)
                cast = (TextView) findViewById(R.id.cast);

            cast.setText(StringUtils.getStarring(AssetDetailActivity.this, mAsset.getCast()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The director line is written only when the asset carries crew data.
            if (mAsset.getCrew() != null) {
                if (director == null)
                    director = (TextView) findViewById(R.id.director);

                director.setText(StringUtils.getDirector(AssetDetailActivity.this, mAsset.getCrew()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (synopsis == null)
                synopsis = (TextView) findViewById(R.id.tv_synopsis);

            synopsis.setText(mAsset.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recommendations are requested again for every populated asset, using its id and type.
        getLatestAssetsList(mActivity, mAsset.getId(), mAsset.getType());
        iv_player_play.setOnClickListener(this);
        // The buttons may be missing from some layouts, so their listeners are attached only when
        // the view exists.
        if (btn_myflix != null) {
            btn_myflix.setOnClickListener(this);
        }
        if (btn_share != null) {
            btn_share.setOnClickListener(this);
        }

        if (ll_btn_progress != null)
            ll_btn_progress.setOnClickListener(this);


        // These three calls set the visibility of the download, trailer and favourite buttons from
        // the asset data and the sign-in state.
        isDownloadableVideoAvailable();

        isTrailerAvailable();

        isMyFlixAvailable();

        // The label and icon are set from whether the asset is in the user's favourites list,
        // which WatchedListManager reports.
        updateFavouriteState(WatchedListManager.getInstance().isFavourite(mActivity, mAsset));

        if (mAsset.getType().equalsIgnoreCase(ZalvezaAsset.ASSET_TYPE_SERIES)) {
            populateSeasons();
        }
    }


    /**
     * this method check whether to show the trailer button or not
     */
    private void isTrailerAvailable() {
        // Movie videos are searched when the asset has no seasons; otherwise the first episode of
        // the first season is searched. The button is shown only if some video's type equals
        // "trailer", ignoring case, and the user is signed in. Any exception hides the button and
        // is reported to Crashlytics.
        try {
            if (mAsset != null && mAsset.getType() != null) {


                List<ModelVideo> listVideo = new ArrayList<>();
                if (mAsset.getSeasons() == null || mAsset.getSeasons().isEmpty()) {
                    listVideo = mAsset.getVideos();

                } else {
                    listVideo = mAsset.getSeasons().get(0).getEpisodes().get(0).getVideos();
                }

                boolean isTrailerAvailable = false;

                for (int i = 0; i < listVideo.size(); i++) {
                    if (listVideo.get(i).getType().equalsIgnoreCase("trailer")) {
                        isTrailerAvailable = true;
                    }
                }

                boolean isSignedUser = PreferenceUtil.getInstance().getUserSignInState();

                if (isTrailerAvailable && isSignedUser) {

                    if (btn_trailer != null) {
                        btn_trailer.setOnClickListener(this);
                        btn_trailer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (btn_trailer != null) {
                        btn_trailer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            if (btn_trailer != null) {
                btn_trailer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * this method check whether to show the my flix button or not
     */

    private void isMyFlixAvailable() {

        // The favourites button is visible only to signed-in users.
        if (PreferenceUtil.getInstance().getUserSignInState()) {
            btn_myflix.setVisibility(View.VISIBLE);
        } else {
            btn_myflix.setVisibility(View.GONE);
        }

    }

    /**
     * this is check whether the content is downloadable or not
     */
    private void isDownloadableVideoAvailable() {
        // Every movie video must be downloadable; the loop stops at the first that is not. For
        // example, flags true, false, true stop at index 1 and hide the button. A missing or empty
        // list counts as downloadable. The button is also hidden when isCurrentDeviceLollipop
        // returns true.
        try {
            boolean isDownloadable = true;
            if (mAsset != null) {
                if (mAsset.getVideos() != null && !mAsset.getVideos().isEmpty()) {
                    for (int i = 0; i < mAsset.getVideos().size(); i++) {
                        isDownloadable = mAsset.getVideos().get(i).isDownloadable();
                        if (!isDownloadable) {
                            break;
                        }

                    }

                }
            }

            if (!isDownloadable || ZalvezaUtils.isCurrentDeviceLollipop()) {
                downloadNotAvailable();
            } else {
                downloadAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one label per season, for example "Season 1   " with three trailing spaces. It then
     * resets the spinner to the first season; populateViews fills season 0 itself, since the
     * spinner may not call its listener when the selection is already 0.
     */
    private void populateSeasons() {
        spinnerArray.clear();
        for (int i = 0; i < mAsset.getSeasons().size(); i++) {
            spinnerArray.add(getString(R.string.lbl_season) + " " + (i + 1) + "   ");
        }
        spinnerArrayAdapter.notifyDataSetChanged();

        if (seasonsSpinner != null)
            seasonsSpinner.setSelection(0);
    }

    /**
     * Copies one season's episodes into the adapter data. An out-of-range season index throws.
     * Each child key is the 1-based number, three spaces and the title, so episode index 0 titled
     * "Pilot" gets the key "1   Pilot".
     */
    private void populateEpisodes(int season) {

        int size = mAsset.getSeasons().get(season).getEpisodes().size();

        listDataHeader.clear();
        listDataChild.clear();
        for (int i = 0; i < size; i++) {
            listDataHeader.add(mAsset.getSeasons().get(season).getEpisodes().get(i));
            listDataChild.put(
                    (i + 1) + "   " + mAsset.getSeasons().get(season).getEpisodes().get(i).getTitle(),
                    mAsset.getSeasons().get(season).getEpisodes().get(i).getDescription());
        }
        listAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            // The spinner position equals the season index, because populateSeasons adds one label
            // per season in order.
            populateEpisodes(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }

    };

    /**
     * Out-of-range positions are ignored. A tablet opens a new detail screen for the recommended
     * asset and finishes this one, while a phone reloads this same screen by slug and scrolls back
     * to the top.
     */
    private AdapterView.OnItemClickListener recommendedAssetClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (recommendedAssets != null && !recommendedAssets.isEmpty() && recommendedAssets.size() > position) {
                ZalvezaAsset modelRecommendedAsset = recommendedAssets.get(position);

                if (modelRecommendedAsset != null) {
                    if (DisplayUtils.isTablet(mActivity)) {

                        ZalvezaUtils.startAssetDetailsActivity(mActivity, modelRecommendedAsset, false);
                        finish();
                    } else {
                        getAssetDetailsById(modelRecommendedAsset.getSlug());
                        resetScroll();
                    }
                }
            }
        }
    };

    public void resetScroll() {
        // Both axes are set to DisplayUtils.INITIAL_VALUE.
        scrollView.scrollTo(DisplayUtils.INITIAL_VALUE, DisplayUtils.INITIAL_VALUE);
    }

    private void setCoverImage(ZalvezaAsset modelAsset) {
        // Only the first background image is used, and only while the window is attached. An empty
        // link skips loading, and the image is loaded with landscape orientation into the poster
        // view.
        if (isAttached && modelAsset != null && modelAsset.getBackgroundImages() != null && modelAsset.getBackgroundImages().size() > 0) {
            String imageLink = modelAsset.getBackgroundImages().get(0).getLink();
            if (imageLink.length() > 0)
                ImageViewUtils.getInstance().loadImages(image, imageLink, IcfConstants.IMAGE_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The same menu resource is inflated again in onPrepareOptionsMenu when the cast item is
     * missing, so both paths yield the cast item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_player_play) {

            // A manual tap starts from the first season and episode. Only the automatic click from
            // populateAsset keeps the continue-watching positions, and the flag is cleared so
            // later taps behave as manual ones.
            if (!mIsPlayerStart) {
                continueWatchingSeasonPosition = 0;
                continueWatchingEpisodePosition = 0;
            }
            mIsPlayerStart = false;
            startPlayVideo(continueWatchingSeasonPosition, continueWatchingEpisodePosition);

        } else if (v.getId() == R.id.btn_trailer) {

            if (mAsset != null) {
                playTrailerVideo(mAsset);
            }
        } else if (v.getId() == R.id.btn_myflix) {

            triggerAddRemoveFavouriteFeature(mActivity, mAsset);
        } else if (v.getId() == R.id.btn_share) {

            if (mAsset != null) {
                String languageApp = PreferenceUtil.getInstance().getCurrentAppLanguage();

                // The share uses the current app language, or an empty string when none is stored.
                ZalvezaUtils.defaultShare(mActivity, mAsset, ZalvezaUtils.stringEmpty(languageApp) ? "" : languageApp);
            }
        } else if (v.getId() == R.id.ll_btn_progress) {

            // The button state is read back from the label text: downloadDone sets it from
            // R.string.txt_delete, in the app's language.
            if (tv_btn_download.getText().toString().equalsIgnoreCase(getString(R.string.txt_delete))) {
                // The delete state removes the downloaded movie and returns the button to its
                // plain download look.
                String assetId = mAsset.getId();
                DownloadManager.deleteDownloadedMovie(assetId);

                downloadNormal();
            } else if (mService.downloadStatus(mAsset.getId()) == Status.RUNNING || mService.downloadStatus(mAsset.getId()) == Status.PAUSED) {
                // Only RUNNING counts as downloading. The popup then offers Pause, while PAUSED
                // makes it offer Resume; Cancel is offered in both cases.
                boolean isDownloading = true;
                if (mService.downloadStatus(mAsset.getId()) == Status.RUNNING) {
                    isDownloading = true;
                } else {
                    isDownloading = false;
                }

                // The season and episode ids are empty, so showMenu acts on the movie's asset id.
                // The popup anchors to viewForDialog.
                showMenu(viewForDialog, isDownloading, "", "", 0);
            } else if (!mService.isDownloading()) {
                // With no download in progress, the URL lookup starts. Its callback switches the
                // button to the start state and launches the service.
                DownloadManager.getVideoDownloadUrls(mAsset, iGetDownloadableUrlCallBack, (FragmentActivity) mActivity);
            } else {
                Toast.makeText(AssetDetailActivity.this, R.string.txt_already_download_details, Toast.LENGTH_LONG).show();
            }

        }
    }

    /* Refreshes the favourite state when the recent watch observer notifies and the user is signed in */
    @Override
    public void update(Observable o, Object data) {

        // Notifications from the cast-state observer, including the one castToDevice sends, fall
        // outside this check and are ignored.
        if (o instanceof RecentWatchObserver) {

            if (PreferenceUtil.getInstance().getUserSignInState()) {
                updateFavouriteState(WatchedListManager.getInstance().isFavourite(mActivity, mAsset));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // mAsset is null when the details had not arrived. onCreate then fetches them again by
        // slug instead of restoring them.
        outState.putParcelable(IcfConstants.EXTRA_ASSET, mAsset);
        super.onSaveInstanceState(outState);
    }

    /**
     * this method trigger the feature to add and remove the favourite video
     *
     * @param activity:Activity
     * @param mAsset:ZalvezaAsset
     */
    private void triggerAddRemoveFavouriteFeature(final Activity activity, final ZalvezaAsset mAsset) {

        // The manager decides whether to add or remove the asset and answers with an action
        // string. Only the two known strings show a toast with the title coloured and update the
        // button; any other answer changes nothing.
        if (activity != null && mAsset != null) {
            WatchedListManager.getInstance().myFavouriteButtonClicked(activity, new ICallBack() {
                @SuppressLint("StringFormatInvalid")
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (action.equals("added_into_my_favourite_list")) {

                        ZalvezaUtils.showSpannedToast(Html.fromHtml(getString(R.string.added_fave, ZalvezaUtils.getColoredSpanned(mAsset.getTitle(), "#8D8D03"))));
                        updateFavouriteState(true);
                    } else if (action.equals("removed_from_my_favourite_list")) {
                        ZalvezaUtils.showSpannedToast(Html.fromHtml(getString(R.string.fav_removed, ZalvezaUtils.getColoredSpanned(mAsset.getTitle(), "#8D8D03"))));
                        updateFavouriteState(false);
                    }
                }
            }, mAsset);
        }
    }

    /* This method is responsible for updating the favourite state. */
    private void updateFavouriteState(boolean isFavourite) {
        // The button's label and top drawable switch between the add and remove variants. A
        // missing button is skipped.
        if (isFavourite) {
            if (btn_myflix != null) {
                btn_myflix.setText(getString(R.string.lbl_my_list_remove));
                btn_myflix.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_my_flix_added, 0, 0);
            }
        } else {
            if (btn_myflix != null) {
                btn_myflix.setText(getString(R.string.lbl_my_list));
                btn_myflix.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_my_flix, 0, 0);
            }
        }
    }

    /**
     * Runs the checks in order: network, with a retry that calls this method again using the same
     * positions; integrity; sign-in; and subscription. Only when all pass does it choose the
     * series or movie player.
     */
    private void startPlayVideo(final int seasonPosition, final int episodePosition) {
        if (mAsset != null) {

            boolean isSignedUser = PreferenceUtil.getInstance().getUserSignInState();
            // Premium means a stored profile with a non-null expiration that is not yet past and a
            // subscription status equal to "full", ignoring case. For example, status "full" with
            // an expiration already passed is not premium, so playback then needs avod content.
            boolean isPremiumUser = PreferenceUtil.getInstance().getUserProfile() != null
                    && PreferenceUtil.getInstance().getUserProfile().getSubscription_expiration() != null
                    && System.currentTimeMillis() <= ZalvezaUtils.getSubscriptionDateInMillis(PreferenceUtil.getInstance().getUserProfile().getSubscription_expiration())
                    && PreferenceUtil.getInstance().getUserProfile().getSubscription_status().equalsIgnoreCase("full");

            // check if content is AVOD
            boolean isAVODContent = false;
            boolean isNetworkAvailable = ZalvezaUtils.isNetworkAccessible();
            if (!ZalvezaUtils.stringEmpty(mAsset.getVod_model())) {
                // Content counts as avod when the vod model equals "avod", ignoring case. Such
                // content may be played without a premium subscription.
                isAVODContent = mAsset.getVod_model().equalsIgnoreCase("avod");
            }

            if (!isNetworkAvailable) {
                DialogsManager.getInstance().noNetworkAvailability(mActivity, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            startPlayVideo(seasonPosition, episodePosition);

                        } else {
                            /*** Dismissing dialog ***/
                            dialog.dismiss();
                        }
                    }
                });
            } else if (!PreferenceUtil.getInstance().getIntegrity()) {
                // When the integrity flag is false, only an informational dialog appears, and it
                // can just be dismissed.
                DialogsManager.getInstance().integrityCheckedOnly(AssetDetailActivity.this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        /*** Dismissing dialog ***/
                        dialog.dismiss();
                    }
                });
            } else if (!isSignedUser) {
                // The positive button opens the auth screen in sign-in mode and the negative one
                // in sign-up mode. Both pass the asset id and the anonymous-user flag.
                DialogsManager.getInstance().signedUsersOnly(AssetDetailActivity.this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(AssetDetailActivity.this, ActivityAuth.class);
                        intent.putExtra(IcfConstants.EXTRA_ANON_USER, true);
                        intent.putExtra(IcfConstants.EXTRA_ASSET_ID, mAsset.getId());
                        if (DialogAction.POSITIVE == which) {
                            intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_IN);
                            startActivity(intent);
                        } else if (DialogAction.NEGATIVE == which) {
                            intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_UP);
                            startActivity(intent);
                        }
                    }
                });
            } else if (!isPremiumUser && !isAVODContent) {
                // The positive button opens the subscription upgrade page.
                DialogsManager.getInstance().premiumMembersOnly(mActivity, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (DialogAction.POSITIVE == which) {
                            StartActivitiesUtils.startUpgradeMySubscriptionPage(mActivity, false);
                        }
                    }
                });
            } else {
                // check if the asset is series or movie
                if (mAsset.getSeasons() != null && !mAsset.getSeasons().isEmpty()) {
                    // A non-empty season list marks the asset as a series; otherwise it is played
                    // as a movie.
                    ZalvezaUtils.showLogs("playing series");
                    playTVSeriesVideo(mAsset, seasonPosition, episodePosition);
                } else {
                    ZalvezaUtils.showLogs("playing movie");
                    playMovieVideo(mAsset);
                }
            }
        }
    }

    /**
     * this method is responsible to play the trailer of video
     */


    private void playTrailerVideo(final ZalvezaAsset mAsset) {
        // A trailer needs the network, with a retry dialog that calls this method again. It is
        // cast when the cast factory reports "connect"; otherwise it plays in-app from position 0
        // as a TRAILER.
        if (mAsset != null) {
            boolean isNetworkAvailable = ZalvezaUtils.isNetworkAccessible();
            boolean isAVODContent = false;
            if (!ZalvezaUtils.stringEmpty(mAsset.getVod_model())) {
                isAVODContent = mAsset.getVod_model().equalsIgnoreCase("avod");
            }

            if (!isNetworkAvailable) {
                DialogsManager.getInstance().noNetworkAvailability(mActivity, true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            playTrailerVideo(mAsset);
                        } else {
                            /*** Dismissing dialog ***/
                            dialog.dismiss();
                        }
                    }
                });
            } else {

                if (ChromeCastFactory.getInstance().getConnectionStatus().equalsIgnoreCase("connect")) {

                    startCasting(mAsset);

                } else {
                    PlayerAsset playerAsset = new PlayerAsset();
                    playerAsset.setAsset(mAsset);
                    playerAsset.setVideoTitle(ZalvezaUtils.stringEmpty(mAsset.getTitle()) ? "" : mAsset.getTitle());
                    playerAsset.setVideoDescription(ZalvezaUtils.stringEmpty(mAsset.getDescription()) ? "" : mAsset.getDescription());
                    playerAsset.setVideoPosition(0);
                    playerAsset.setVideoType(VideoType.TRAILER);

                    PlayerAdaptor.getInstance().setActivity(this).setPlayerAsset(playerAsset).startPlayer();
                }
            }
        }
    }

    /**
     * this method is responsible to play the videos of movies
     *
     * @param mAsset movie asset to play
     */
    private void playMovieVideo(final ZalvezaAsset mAsset) {
        // The resume position is the last stored progress in milliseconds for this movie, and the
        // in-app player and the cast device both use it.
        int position = WatchedListManager.getInstance().getProgressLastInMillis(mActivity, mAsset);
        if (mAsset != null) {
            // As for series and trailers, a connected cast device plays the movie.
            if (ChromeCastFactory.getInstance().getConnectionStatus().equalsIgnoreCase("connect")) {
                startCasting(mAsset, position);
                return;
            }

            PlayerAsset playerAsset = new PlayerAsset();
            playerAsset.setAsset(mAsset);
            playerAsset.setVideoTitle(ZalvezaUtils.stringEmpty(mAsset.getTitle()) ? "" : mAsset.getTitle());
            playerAsset.setVideoDescription(ZalvezaUtils.stringEmpty(mAsset.getDescription()) ? "" : mAsset.getDescription());
            playerAsset.setVideoPosition(position);
            playerAsset.setVideoType(VideoType.MAIN);
            playerAsset.setVideoCategory(VideoCategory.MOVIE);


            String assetId = mAsset.getId();
            ModelDownloadedAsset skimmedAsset = DownloadManager.getDownloadedMovie(assetId);

            // The local copy is used only when a download record exists and its file is present on
            // disk.
            boolean isFileExist = skimmedAsset != null && skimmedAsset.getFilePath() != null && new File(skimmedAsset.getFilePath()).exists();

            // check if video exist in downloaded locally
            if (isFileExist) {

                // A record without a video id or downloadable URL stops playback without any
                // message.
                if (skimmedAsset == null || skimmedAsset.getVideoId() == null || skimmedAsset.getDownloadableUrl() == null) {
                    return;

                } else {

                    // This check asks the cast session directly, unlike the factory status string
                    // checked earlier. Downloaded files are not cast; a toast explains this
                    // instead.
                    if (isChromeCastConnected()) {
                        ZalvezaUtils.showToast(getString(R.string.cast_not_available_for_downloaded_content));
                        return;

                    } else {

                        // The stored expire time is parsed as a long and converted to milliseconds
                        // by ZalvezaUtils. Once the current time is past it, an expiry dialog
                        // appears instead of playback.
                        if (skimmedAsset.getExpireTime() != null && System.currentTimeMillis() > ZalvezaUtils.getContentExpiryDateInMillis(Long.valueOf(skimmedAsset.getExpireTime()))) {
                            DialogsManager.getInstance().contentExpiredDialog(mActivity);
                            return;

                        } else {
                            // For a valid local copy, the player gets the saved asset, the file
                            // path, the offline id and the URL, and it starts from 0 as a LOCAL
                            // stream.
                            playerAsset.setAsset(skimmedAsset.getZalvezaAsset());
                            playerAsset.setVideoUrl(skimmedAsset.getFilePath());
                            playerAsset.setOfflineDownloadId(skimmedAsset.getVideoId());
                            playerAsset.setDownloadableUrl(skimmedAsset.getDownloadableUrl());
                            playerAsset.setVideoPosition(0);
                            playerAsset.setVideoStream(VideoStream.LOCAL);
                        }
                    }
                }
            }

            // When no valid local copy exists, the movie streams from the stored resume position.
            PlayerAdaptor.getInstance().setActivity(this).setPlayerAsset(playerAsset).startPlayer();
        }
    }

    /**
     * this method is responsible to play the videos of tv series
     */
    private void playTVSeriesVideo(final ZalvezaAsset mAsset, int seasonPosition, int episodePosition) {
        // Progress is looked up for the specific season and episode pair. If a cast device is
        // connected through the factory status, that episode is cast from the stored position.
        int position = WatchedListManager.getInstance().getProgressLastInMillis(mActivity, mAsset, seasonPosition, episodePosition);
        if (mAsset != null) {


            if (ChromeCastFactory.getInstance().getConnectionStatus().equalsIgnoreCase("connect")) {

                startCasting(mAsset, position, seasonPosition, episodePosition);

            } else {

                // Positions outside the asset's seasons or episodes end the method without playing
                // anything.
                if (seasonPosition < mAsset.getSeasons().size() && episodePosition < mAsset.getSeasons().get(seasonPosition).getEpisodes().size()) {
                    AssetEpisode episode = mAsset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition);

                    PlayerAsset playerAsset = new PlayerAsset();
                    playerAsset.setAsset(mAsset);

                    playerAsset.setVideoTitle(episode != null && !ZalvezaUtils.stringEmpty(episode.getTitle()) ? episode.getTitle() : "");
                    playerAsset.setVideoDescription(episode != null && !ZalvezaUtils.stringEmpty(episode.getDescription()) ? episode.getDescription() : "");
                    playerAsset.setVideoPosition(position);
                    playerAsset.setSelectedSeasonPosition(seasonPosition);
                    playerAsset.setSelectedEpisodePosition(episodePosition);
                    playerAsset.setVideoType(VideoType.MAIN);
                    playerAsset.setVideoCategory(VideoCategory.SEASON);

                    String assetId = mAsset.getId();
                    String seasonId = mAsset.getSeasons().get(seasonPosition).getId();
                    String episodeId = mAsset.getSeasons().get(seasonPosition).getEpisodes().get(episodePosition).getId();
                    // The episode's download record is found by asset, season and episode id. It
                    // then follows the same local-file, cast and expiry checks as movies.
                    ModelDownloadedAsset skimmedAsset = DownloadManager.getDownloadedTVShow(assetId, seasonId, episodeId);

                    boolean isFileExist = skimmedAsset != null && skimmedAsset.getFilePath() != null && new File(skimmedAsset.getFilePath()).exists();

                    // check if video exist in downloaded locally
                    if (isFileExist) {

                        if (skimmedAsset == null || skimmedAsset.getVideoId() == null || skimmedAsset.getDownloadableUrl() == null) {
                            return;

                        } else {

                            if (isChromeCastConnected()) {
                                ZalvezaUtils.showToast(getString(R.string.cast_not_available_for_downloaded_content));
                                return;

                            } else {

                                if (skimmedAsset.getExpireTime() != null && System.currentTimeMillis() > ZalvezaUtils.getContentExpiryDateInMillis(Long.valueOf(skimmedAsset.getExpireTime()))) {
                                    DialogsManager.getInstance().contentExpiredDialog(mActivity);
                                    return;

                                } else {

                                    playerAsset.setAsset(skimmedAsset.getZalvezaAsset());
                                    playerAsset.setVideoUrl(skimmedAsset.getFilePath());
                                    playerAsset.setOfflineDownloadId(skimmedAsset.getVideoId());
                                    playerAsset.setDownloadableUrl(skimmedAsset.getDownloadableUrl());
                                    playerAsset.setVideoPosition(0);
                                    playerAsset.setVideoStream(VideoStream.LOCAL);
                                }
                            }
                        }
                    }

                    PlayerAdaptor.getInstance().setActivity(this).setPlayerAsset(playerAsset).startPlayer();
                }

            }
        }
    }

    /**
     * Trailer casting fetches the TRAILER video parameters asynchronously, then casts them with
     * the MOVIE category from position 0.
     */
    private void startCasting(final ZalvezaAsset mAsset) {

        ContentManager.getVideoParams(mAsset, VideoType.TRAILER, new IGetEncodedAssetCallBack() {
            @Override
            public void onCallBack(ModelVideo modelVideo, ModelSubtitle modelSubtitle, PlayVideo playVideo, String parentalControl) {
                castToDevice(mAsset, modelVideo, modelSubtitle, playVideo, VideoCategory.MOVIE, 0);
            }
        }, (FragmentActivity) mActivity);
    }

    /**
     * Movie casting fetches the MAIN video parameters and casts them from the given resume
     * position.
     */
    private void startCasting(final ZalvezaAsset mAsset, final int videoPosition) {

        ContentManager.getVideoParams(mAsset, VideoType.MAIN, new IGetEncodedAssetCallBack() {
            @Override
            public void onCallBack(ModelVideo modelVideo, ModelSubtitle modelSubtitle, PlayVideo playVideo, String parentalControl) {
                castToDevice(mAsset, modelVideo, modelSubtitle, playVideo, VideoCategory.MOVIE, videoPosition);
            }
        }, (FragmentActivity) mActivity);
    }

    /**
     * Series casting passes the season and episode positions to ContentManager, so that the
     * matching episode's parameters are fetched and cast with the SEASON category.
     */
    private void startCasting(final ZalvezaAsset mAsset, final int videoPosition, int seasonPosition, int episodePosition) {

        ContentManager.getVideoParams(mAsset, VideoType.MAIN, new IGetEncodedAssetCallBack() {
            @Override
            public void onCallBack(ModelVideo modelVideo, ModelSubtitle modelSubtitle, PlayVideo playVideo, String parentalControl) {
                castToDevice(mAsset, modelVideo, modelSubtitle, playVideo, VideoCategory.SEASON, videoPosition);
            }
        }, (FragmentActivity) mActivity, seasonPosition, episodePosition, false);
    }

    private void castToDevice(ZalvezaAsset mAsset, ModelVideo modelVideo, ModelSubtitle modelSubtitle, PlayVideo playVideo, VideoCategory category, int videoPosition) {

        // Calls within 10 seconds of the last accepted call are dropped. For example, a call 4000
        // ms after the last accepted one returns immediately. The timestamp is updated before the
        // try, so a failed cast also blocks the next 10 seconds.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 10000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        DeviceType mDeviceType = ZalvezaUtils.deviceType((FragmentActivity) mActivity);
        try {
            // Nothing is cast without playback parameters or when the device is a TV. Missing
            // poster or background images or a null subtitle throw inside the try, so they are
            // only logged and nothing is cast.
            if (playVideo != null && mDeviceType != DeviceType.TV) {
                ModelCast modelCast = new ModelCast()
                        .setVideoId(playVideo.id)
                        .setVideoTitle(mAsset.getTitle())
                        .setVideoDescription(mAsset.getDescription())
                        .setVideoUrl(playVideo.url)
                        .setVideoImagePoster(mAsset.getPosterImages().get(0).getLink())
                        .setVideoImageBackground(mAsset.getBackgroundImages().get(0).getLink())
                        .setVideoType(category)
                        .setStartPosition(videoPosition)
                        .setSelectedAudio(modelVideo.getLanguage())
                        .setSelectedSubtitle(modelSubtitle.getLanguage())
                        .setListSubtitleTracks(ChromeCastFactory.getListCastSubtitles(modelVideo))
                        .setListSubtitle(modelVideo.getSubtitles());

                // The factory is set up without a video view and marked as not coming from the
                // video player. The shared cast-state observer is then set to "connect" before the
                // launch.
                ChromeCastFactory.getInstance().setActivity(mActivity).setVideoView(null).setIsFromVideoPlayer(false).setModelCast(modelCast);
                ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().setValue("connect");
                ChromeCastFactory.getInstance().setModelCast(modelCast).launchVideoOnChromeCast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a vertical popup holding either Pause (id 2) or Resume (id 3), plus Cancel (id 1). It
     * does nothing when the anchor view is null.
     */
    public void showMenu(View view, boolean isDownloading, String seasonId, String episodeId, int position) {

        if (view != null) {

            quickAction = new QuickAction(AssetDetailActivity.this, QuickAction.VERTICAL);

            ActionItem actionItemCancelDownload = new ActionItem(1, getString(R.string.cancel_download), null);
            ActionItem actionItemPauseDownload = new ActionItem(2, getString(R.string.pause_download), null);
            ActionItem actionItemResumeDownload = new ActionItem(3, getString(R.string.resume_download), null);

            if (isDownloading) {
                quickAction.addActionItem(actionItemPauseDownload);
            } else {
                quickAction.addActionItem(actionItemResumeDownload);
            }

            quickAction.addActionItem(actionItemCancelDownload);

            quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(QuickAction source, int pos, int actionId) {

                    // Each action uses the episode id when one was given and the asset id
                    // otherwise. A movie download therefore uses the asset id, while an episode
                    // row uses its episode id.
                    ActionItem actionItem = quickAction.getActionItem(pos);

                    if (actionItem.getActionId() == 1) {
                        String _id = mAsset.getId();
                        _id = ZalvezaUtils.stringEmpty(episodeId) ? _id : episodeId;

                        mService.downloadCancel(_id);
                    } else if (actionItem.getActionId() == 2) {
                        String _id = mAsset.getId();
                        _id = ZalvezaUtils.stringEmpty(episodeId) ? _id : episodeId;
                        mService.downloadPause(_id);

                    } else {
                        String _id = mAsset.getId();
                        _id = ZalvezaUtils.stringEmpty(episodeId) ? _id : episodeId;
                        mService.downloadResume(_id);

                    }
                }
            });

            quickAction.show(view);
            quickAction.setAnimStyle(4);
        }
    }

    /**
     * This class will use in handling the scroll of activity based on position
     */
    private class ScrollPositionObserver implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * The frame height is measured once, when the observer is constructed. It is the scroll
         * distance over which the fade and the parallax run.
         */
        private int imageContainerHeight;

        public ScrollPositionObserver() {
            imageContainerHeight = frame.getMeasuredHeight();

            frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                }
            });
        }

        @Override
        public void onScrollChanged() {
            // The scroll offset is clamped to the range from zero to the frame height. The frame
            // then moves down by half of it for a parallax effect. For example, with height 600
            // and scroll 300, the frame shifts 150 px and alpha becomes 50.
            int scrollY = Math.min(Math.max(scrollView.getScrollY(), 0), imageContainerHeight);

            frame.setTranslationY(scrollY / 2);

            // The clamped offset divided by the frame height, multiplied by 100 and truncated,
            // gives a percentage from 0 to 100 for setToolbarColor.
            float alpha = ((float) scrollY / (float) imageContainerHeight);

            int transparentValue = (int) (alpha * 100);

            setToolbarColor(transparentValue);

        }


        private void setToolbarColor(int alpha) {

            // Toolbar Color Details
            // Alpha         Opaque
            // 100%           FF
            // 90%            E6
            // 80%            CC
            // 70%            B3
            // 60%            99
            // 50%            80
            // 40%            66
            // 30%            4D
            // 20%            33
            // 10%            1A
            //  0%            00

            if (alpha == 0) {
                // Each band of the percentage selects a black toolbar with a fixed opacity. For
                // example, 50 falls in the 40 to 50 band and gives half-opaque black.
                myToolbar.setBackgroundColor(Color.parseColor("#00000000"));
            } else if (alpha > 0 && alpha <= 10) {
                myToolbar.setBackgroundColor(Color.parseColor("#1A000000"));
            } else if (alpha > 10 && alpha <= 20) {
                myToolbar.setBackgroundColor(Color.parseColor("#33000000"));
            } else if (alpha > 20 && alpha <= 30) {
                myToolbar.setBackgroundColor(Color.parseColor("#4D000000"));
            } else if (alpha > 30 && alpha <= 40) {
                myToolbar.setBackgroundColor(Color.parseColor("#66000000"));
            } else if (alpha > 40 && alpha <= 50) {
                myToolbar.setBackgroundColor(Color.parseColor("#80000000"));
            } else if (alpha > 50 && alpha <= 60) {
                myToolbar.setBackgroundColor(Color.parseColor("#99000000"));
            } else if (alpha > 60 && alpha <= 80) {
                myToolbar.setBackgroundColor(Color.parseColor("#B3000000"));
            } else if (alpha > 80 && alpha <= 90) {
                myToolbar.setBackgroundColor(Color.parseColor("#CC000000"));
            } else if (alpha > 90 && alpha < 100) {
                myToolbar.setBackgroundColor(Color.parseColor("#E6000000"));
            } else if (alpha == 100) {
                myToolbar.setBackgroundColor(Color.parseColor("#FF000000"));
            }

        }

    }

    /**
     * This is an interface to observes the offline movie download events
     */
    @Override
    public void onOfflineDownloadMoviesUpdates(Object action, Object result, String _id) {

        // Only react to updates that belong to the asset currently shown
        if (!ZalvezaUtils.stringEmpty(_id) && mAsset != null && !ZalvezaUtils.stringEmpty(mAsset.getId()) && _id.equalsIgnoreCase(mAsset.getId())) {
            // Views are touched only on the UI thread. RUNNING carries an integer progress in
            // result; the other statuses map to the completed, paused, cancelled and queued looks
            // of the button.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (action == Status.RUNNING) {

                        setDownloadProgress((int) result);

                    } else if (action == Status.COMPLETED) {
                        downloadDone();
                    } else if (action == Status.PAUSED) {
                        downloadPause();
                    } else if (action == Status.CANCELLED) {
                        downloadNormal();
                    } else if (action == Status.QUEUED) {
                        downloadStart();
                    }
                }
            });
        }
    }

    /**
     * This is an interface to observes the offline tv shows download events
     */
    @Override
    public void onOfflineDownloadTvShowsUpdates(Object action, Object result, String _id, int itemPosition) {

        // Episode updates are forwarded only while a series is shown. The status, progress, id and
        // row position go straight to the episode adapter.
        if (!ZalvezaUtils.stringEmpty(_id) && mAsset != null && mAsset.getSeasons() != null && !mAsset.getSeasons().isEmpty()) {

            listAdapter.notifyEpisodeListUpdate((Status) action, (int) result, _id, itemPosition);

        }
    }

    /**
     * this method return the height of the screen which is used for image view height
     *
     * @return poster image height in pixels
     */
    private int getPosterImageHeight() {
        // The screen height is divided by 10 with integer division and multiplied by the
        // iv_detail_screen_poster_ratio integer resource. For example, 1920 px with ratio 4 gives
        // 192 × 4 = 768 px.
        int screenHeight = this.getScreenHeight(getBaseContext());
        return (screenHeight / 10) * getResources().getInteger(R.integer.iv_detail_screen_poster_ratio);
    }

    public static int getScreenHeight(Context c) {
        // Returns 0 when no measurement is available, which happens for a null context.
        int height = 0;
        Point point = getScreenDisplayMeasurement(c);
        if (point != null) {
            height = point.y;
        }
        return height;
    }

    public static Point getScreenDisplayMeasurement(Context c) {
        if (c != null) {
            // Display.getSize reports the size of the display area available to the app, in
            // pixels.
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point;
        }
        return null;
    }

    /**
     * For a movie, the button is reset first and then switched to the paused look if the bound
     * service reports PAUSED. The done look overrides both when a saved download has this asset
     * id. For a series, the movie button is hidden, saved downloads are mapped, and the episode
     * list refreshes. getSeasons must not be null.
     */
    private void setCurrentDownloadStatus() {

        if (mAsset.getSeasons().isEmpty()) {

            downloadNormal();

            if (mBound && mService != null && mService.downloadStatus(mAsset.getId()) != null) {

                switch (mService.downloadStatus(mAsset.getId())) {

                    // QUEUED, RUNNING and other statuses keep the plain look until the service's
                    // next callback updates it.
                    case QUEUED:

                        break;

                    case PAUSED:

                        downloadPause();

                        break;

                    default:

                        break;
                }

            }

            ArrayList<ModelDownloadedAsset> downloadObjectArray = PreferenceUtil.getInstance().getDownloadedAssets();

            for (int i = 0; i < downloadObjectArray.size(); i++) {

                if (downloadObjectArray.get(i).getAssetId().equalsIgnoreCase(mAsset.getId())) {
                    downloadDone();
                    return;
                }
            }


        } else {

            downloadNotAvailable();
            ArrayList<ModelDownloadedAsset> listDownloadsList = PreferenceUtil.getInstance().getDownloadedAssets();

            for (int i = 0; i < listDownloadsList.size(); i++) {

                ModelDownloadedAsset savedDownloaded = listDownloadsList.get(i);

                if (!ZalvezaUtils.stringEmpty(savedDownloaded.getEpisodeId()) && !ZalvezaUtils.stringEmpty(savedDownloaded.getSeasonId())) {
                    hmDownloadsList.put(savedDownloaded.getEpisodeId(), savedDownloaded);
                } else {
                    hmDownloadsList.put(savedDownloaded.getAssetId(), savedDownloaded);
                }
            }

            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * These two methods only show or hide the whole download control; the icon, label and ring
     * inside it are left as they are.
     */
    public void downloadNotAvailable() {
        if (ll_btn_progress != null)
            ll_btn_progress.setVisibility(View.GONE);
    }

    public void downloadAvailable() {
        if (ll_btn_progress != null)
            ll_btn_progress.setVisibility(View.VISIBLE);
    }

    /**
     * The plain state shows the download icon and label, with the progress ring hidden and reset
     * to 0.
     */
    public void downloadNormal() {
        if (iv_btn_download != null) {
            iv_btn_download.setVisibility(View.VISIBLE);
            iv_btn_download.setImageResource(R.drawable.bg_download);
        }

        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.lbl_download);
        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.GONE);
            cpb_download_progress.setProgress(0);
        }
    }


    /**
     * Download start hides the icon and shows the progress ring on the download background. The
     * label stays "download".
     */
    public void downloadStart() {
        if (iv_btn_download != null)
            iv_btn_download.setVisibility(View.INVISIBLE);

        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.lbl_download);

        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.VISIBLE);
            cpb_download_progress.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_download));

        }
    }


    public void downloadStop() {
        if (iv_btn_download != null)
            iv_btn_download.setVisibility(View.VISIBLE);

        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.lbl_download);
        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.GONE);
            cpb_download_progress.setProgress(0);
        }
    }


    /**
     * Paused shows the ring over the pause background instead of the download background.
     */
    public void downloadPause() {
        if (iv_btn_download != null)
            iv_btn_download.setVisibility(View.INVISIBLE);

        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.lbl_download);
        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.VISIBLE);

            cpb_download_progress.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_download_pause));
        }
    }

    /**
     * This is the only state that sets the txt_delete label, which onClick checks to decide
     * between deleting and downloading.
     */
    public void downloadDone() {

        if (iv_btn_download != null) {
            iv_btn_download.setVisibility(View.VISIBLE);
            iv_btn_download.setImageResource(R.drawable.selector_delete);
        }

        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.txt_delete);

        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.GONE);
            cpb_download_progress.setProgress(0);
        }

    }

    /**
     * Progress is animated over 1500 ms, and the icon stays hidden while the ring is shown.
     */
    public void setDownloadProgress(int progress) {
        if (iv_btn_download != null)
            iv_btn_download.setVisibility(View.INVISIBLE);
        if (tv_btn_download != null)
            tv_btn_download.setText(R.string.lbl_download);
        if (cpb_download_progress != null) {
            cpb_download_progress.setVisibility(View.VISIBLE);
            cpb_download_progress.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_download));
            cpb_download_progress.setProgressWithAnimation(progress, 1500);
        }

    }

    /**
     * Receives the resolved download URL and its metadata and starts BackgroundDownloadService
     * with them as extras. The movie variant also switches the button to its start state; the
     * series variant adds the season and episode positions and the "season" type, but leaves the
     * hidden movie button unchanged.
     */
    private IGetDownloadableUrlCallBack iGetDownloadableUrlCallBack = new IGetDownloadableUrlCallBack() {

        @Override
        public void onCallBack(String downloadableUrl, String lang, String duration, String expiry_time, String profile, String id) {

            ZalvezaUtils.showLogs("DownloadableUrl: " + downloadableUrl);
            ZalvezaUtils.showLogs("Audio Language: " + lang);
            ZalvezaUtils.showLogs("CipherId: " + id);

            downloadStart();
            Intent msgIntent = new Intent(AssetDetailActivity.this, BackgroundDownloadService.class);
            msgIntent.putExtra(IcfConstants.EXTRA_ASSET,mAsset);
            msgIntent.putExtra(IcfConstants.EXTRA_DOWNLOADABLE_URL, downloadableUrl);
            msgIntent.putExtra("lang", lang);
            msgIntent.putExtra("duration", duration);
            msgIntent.putExtra("expiryTime", expiry_time);
            msgIntent.putExtra("id", id);

            startService(msgIntent);
        }

        @Override
        public void onCallBack(String downloadableUrl, String lang, String duration, String expiry_time, String profile, String id, int seasonPosition, int episodePosition) {
            ZalvezaUtils.showLogs("DownloadableUrl: " + downloadableUrl);
            ZalvezaUtils.showLogs("Audio Language: " + lang);
            ZalvezaUtils.showLogs("CipherId: " + id);

            Intent msgIntent = new Intent(AssetDetailActivity.this, BackgroundDownloadService.class);
            msgIntent.putExtra(IcfConstants.EXTRA_SEASON_POSITION, seasonPosition);
            msgIntent.putExtra(IcfConstants.EXTRA_EPISODE_POSITION, episodePosition);
            msgIntent.putExtra(IcfConstants.EXTRA_ASSET_TYPE, "season");
            msgIntent.putExtra(IcfConstants.EXTRA_ASSET,mAsset);
            msgIntent.putExtra(IcfConstants.EXTRA_DOWNLOADABLE_URL, downloadableUrl);
            msgIntent.putExtra("lang", lang);
            msgIntent.putExtra("duration", duration);
            msgIntent.putExtra("expiryTime", expiry_time);
            msgIntent.putExtra("id", id);
            startService(msgIntent);
        }
    };

    /**
     * This method check whether chromecast is connected or not
     *
     * @return boolean isConnected
     */
    private boolean isChromeCastConnected() {
        // Returns false when no cast context was created in onCreate. Otherwise it fetches the
        // shared context again and reports whether its current session exists and is connected.
        if (mCastContext != null) {
            mCastContext = CastContext.getSharedInstance(mActivity);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

            return mCastSession != null && mCastSession.isConnected();
        }
        return false;
    }
}
