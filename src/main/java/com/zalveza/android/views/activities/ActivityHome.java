/*
 * Runs the home screen: a navigation drawer whose list swaps one content frame between home,
 * movies, series and kids fragments or opens other screens, plus Cast setup, startup dialogs and
 * filter state for the content fragments. onCreate sets the layout, toolbar and drawer, registers
 * this activity with the application's two observables, puts the home fragment in the frame on a
 * fresh start, then runs the region, promotion, deep-link, rating and update checks. onResume
 * rebuilds the drawer adapter from the sign-in, DXB-airport and Lollipop flags, so the menu can
 * differ from the one setDrawer built. Filter maps and asset lists live here, are replaced from
 * the filter screen's result, and round-trip through onSaveInstanceState and init.
 */
package com.zalveza.android.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.user.UserLocation;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.observers.ChromeCastStateObserver;
import com.zalveza.android.controllers.observers.HomePageObserver;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.StringUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.LocaleHelper;
import com.zalveza.android.utilities.RateAppDialogLogic;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.views.adaptors.SideMenuAdapter;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.zalveza.android.views.fragments.AboutFragment;
import com.zalveza.android.views.fragments.HomepageFragment;
import com.zalveza.android.views.fragments.KidsFragment;
import com.zalveza.android.views.fragments.MoviesFragment;
import com.zalveza.android.views.fragments.SeriesFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Description: Home Screen Activity
 **/

public class ActivityHome extends BaseFragmentActivity implements Observer {
    /**
     * Fragment references come from the load methods below, which reuse an instance the fragment
     * manager already holds under the fragment's TAG, so a restored activity keeps its existing
     * fragments instead of making duplicates.
     */
    public HomepageFragment homeFragment;
    public MoviesFragment moviesFragment;
    private SeriesFragment seriesFragment;
    private AboutFragment aboutFragment;
    private KidsFragment kidsFragment;
    /**
     * One filter map per content type; each is replaced whole by onActivityResult and handed out
     * through the getters at the end of the class.
     */
    private HashMap<String, Integer> kidsFilter;
    private HashMap<String, Integer> movieFilter;
    private HashMap<String, Integer> seriesFilter;
    /**
     * Asset lists are kept only so they survive recreation; init creates or restores them and
     * onSaveInstanceState writes them back.
     */
    private ArrayList<ZalvezaAsset> movieAssets;
    private ArrayList<ZalvezaAsset> showsAssets;
    private ArrayList<ZalvezaAsset> kidsAssets;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private SideMenuAdapter adapter;
    private View headerView;
    /**
     * Last homepage value taken from the application's HomePageObserver, read once in onCreate and
     * then refreshed by update.
     */
    public Homepage homepage;
    /**
     * Passed to SideMenuAdapter together with the menu string array; set in setDrawer and set
     * again in onResume, where the Lollipop cases get their own values.
     */
    private String userStatus;

    @Override
    protected void onResume() {
        // Both are null when the Cast feature is missing or CastContext.getSharedInstance threw in
        // onCreate, so the listener is registered only when Cast set up fully; onPause removes it
        // under the same check.
        if (mCastStateListener != null && mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
        }
        super.onResume();
        // The list is looked up again and its adapter rebuilt on every resume, so a change in
        // sign-in or DXB-airport state made on another screen shows up when the user comes back.
        mDrawerList = (ListView) findViewById(R.id.myList);
        String[] list;
        // Five menu variants: DXB-airport users get one of two arrays by the Lollipop check, and
        // everyone else gets a Lollipop or non-Lollipop signed-in array, or the anonymous array
        // when not signed in on either kind of device.
        if (PreferenceUtil.getInstance().getIsDxbAirportUserStatus()) {
            if (ZalvezaUtils.isCurrentDeviceLollipop()) {
                userStatus = "dxb_user_lollipop";
                list = getResources().getStringArray(R.array.navigation_menu_dxb_lollipop);
            } else {
                list = getResources().getStringArray(R.array.navigation_menu_dxb);
                userStatus = "dxb_user";
            }
        } else {
            boolean isSignedIn = PreferenceUtil.getInstance().getUserSignInState();
            if (ZalvezaUtils.isCurrentDeviceLollipop() && isSignedIn) {
                list = getResources().getStringArray(R.array.navigation_menu_lollipop);
                userStatus = "normal_user_lollipop";
            } else if (!ZalvezaUtils.isCurrentDeviceLollipop() && isSignedIn) {
                list = getResources().getStringArray(R.array.navigation_menu);
                userStatus = "normal_user";
            } else {
                list = getResources().getStringArray(R.array.navigation_menu_anon);
                userStatus = "anon_user";
            }
        }
        // The adapter must get the array and the status string that were picked together, because
        // the click handler in setDrawer reads positions by the same flags.
        adapter = new SideMenuAdapter(this, R.layout.drawer_list_item, list, userStatus);
        mDrawerList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCastStateListener != null && mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the observers added in onCreate.
        ((ZalvezaUtils) getApplication()).getHomePageObserver().deleteObserver(ActivityHome.this);
        ((ZalvezaUtils) getApplication()).getChromeCastStateObserver().deleteObserver(ActivityHome.this);
    }
    /**
     * Exposes the homepage field, which is null until the observer holds a value.
     */
    public Homepage getHomepage() {
        return homepage;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cast menu is inflated on every prepare call; the media route button is wired only
        // where the Cast feature is available, so mediaRouteMenuItem stays null otherwise and
        // showIntroductoryOverlay then does nothing.
        getMenuInflater().inflate(R.menu.menu_cast, menu);
        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(this)) {
            mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(
                    getApplicationContext(), menu,
                    R.id.media_route_menu_item
            );
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Cast state shared by the menu, the overlay and the lifecycle callbacks; the overlay needs
     * the menu item, and the listener and context must both be non-null before onResume or onPause
     * touch them.
     */
    private MenuItem mediaRouteMenuItem;
    private IntroductoryOverlay mIntroductoryOverlay;
    private CastStateListener mCastStateListener;
    private CastContext mCastContext;

    /**
     * Called from the cast state listener whenever some device becomes available; any overlay
     * already shown is removed first so two never stack.
     */
    private void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            // Building the overlay is posted to the main thread's queue so it runs after the
            // current callback returns, by which time the menu item it points at is in place.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // setSingleTime asks the Cast library to show this overlay only once; the
                    // dismiss listener clears the field so the next call does not call remove on
                    // an overlay that is gone.
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            ActivityHome.this, mediaRouteMenuItem)
                            .setTitleText("Introducing Cast")
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so every resource this activity loads,
        // including the drawer's menu string arrays, comes from the locale it applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are fixed to portrait; tablets, as told by the isTablet resource, keep free
        // rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_base);
        // setupToolbar must come before setDrawer, since the drawer toggle is built with the
        // toolbar; setDrawer must run in onCreate because onPostCreate and onConfigurationChanged
        // use mDrawerToggle right away.
        setupToolbar();
        setDrawer(savedInstanceState);

        if (ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(ActivityHome.this)) {
            try {
                // The listener is built before the shared CastContext is requested, so if
                // getSharedInstance throws IllegalStateException the listener exists but
                // mCastContext stays null, and the lifecycle checks skip registering it.
                mCastStateListener = new CastStateListener() {
                    @Override
                    public void onCastStateChanged(int newState) {
                        if (newState != CastState.NO_DEVICES_AVAILABLE) {
                            showIntroductoryOverlay();
                        }
                    }
                };
                mCastContext = CastContext.getSharedInstance(this);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }


        ((ZalvezaUtils) getApplication()).getHomePageObserver().addObserver(ActivityHome.this);
        ((ZalvezaUtils) getApplication()).getChromeCastStateObserver().addObserver(ActivityHome.this);
        // Takes whatever homepage the observer holds now, since update only fires on later
        // changes.
        homepage = ((ZalvezaUtils) getApplication()).getHomePageObserver().getValue();
        beginFragmentTransaction();
        // On recreation the fragment manager restores the fragment that was shown, so the home
        // fragment is only put in the frame on a fresh start; homeFragment is assigned only in
        // loadHomeFragment.
        if (savedInstanceState == null) {
            replaceFragment(homeFragment, R.id.frame, HomepageFragment.TAG);
        }

        checkMenaRegion(this);      //Check Location of User

        checkDXBUser();        //Check DXB User

        // A pending asset from the splash screen is used once: the static flag is cleared before
        // opening details, so a later onCreate does not open the same asset again.
        if (SplashActivity.showDetails) {
            SplashActivity.showDetails = false;
            HomePageTabRowItem homeAssetItem = new HomePageTabRowItem();
            homeAssetItem.setSlug(SplashActivity.mAssetId);
            ZalvezaUtils.startAssetDetailsActivity(ActivityHome.this, homeAssetItem, false);
        }

        // A launch intent carrying an asset id opens the asset detail screen; logout removes this
        // extra before recreate so the screen does not reopen after the restart.
        if (getIntent().hasExtra(IcfConstants.EXTRA_ASSET_ID)) {
            Intent intent = new Intent(this, AssetDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(IcfConstants.EXTRA_ASSET, getIntent().getStringExtra(IcfConstants.EXTRA_ASSET_ID));
            startActivity(intent);
        }

        RateAppDialogLogic.getInstance().show(this);

        //Here we will check if the app needs any update from time to time
        if (PreferenceUtil.getInstance().getAppUpdate()) {
            // Only the positive button opens the store listing; the dialog manager decides whether
            // the dialog can be dismissed.
            if (PreferenceUtil.getInstance().getAppForceUpdate()) {
                DialogsManager.getInstance().forceUpdateApplication(this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (DialogAction.POSITIVE == which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mautilus.zalveza"));
                            startActivity(intent);
                        }
                    }
                });
            } else if (PreferenceUtil.getInstance().getAppUpdateDisplayTime().equals("") ||
                    StringUtils.getDaysBetweenDates(PreferenceUtil.getInstance().getAppUpdateDisplayTime(), StringUtils.getCurrentTimeinString()) > app_update_display_days) {
                // The time is saved before the dialog shows, so the interval counts from display,
                // not from the user's answer. Example: shown on day 1, a check on day 3 gives 2
                // days, not more than app_update_display_days (2), so no dialog; on day 4 it gives
                // 3 and the dialog shows.
                PreferenceUtil.getInstance().setAppUpdateDisplayTime(StringUtils.getCurrentTimeinString());
                DialogsManager.getInstance().updateApplication(this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (DialogAction.POSITIVE == which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mautilus.zalveza"));
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * @description Get the User Location. If he is not in the MENA region,
     * show him the region dialog until he confirms it.
     */

    private void checkMenaRegion(final Activity activity) {
        // Runs only while the stored preference still asks for the location dialog; a failed
        // lookup or a user found in the region leaves the preference as it is, so the check
        // repeats on the next onCreate.
        if (activity != null && PreferenceUtil.getInstance().getShowLocationDialogStatus()) {
            ApiDataManager.getInstance().checkMenaRegion(activity, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    // Only a SUCCESS result is handled, and data is then cast to UserLocation;
                    // other results are ignored without any message.
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        UserLocation userLocation = (UserLocation) data;
                        if (!userLocation.getmena()) {
                            DialogsManager.getInstance().menaRegionDialog(activity, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Only the positive button turns the dialog off for good; any
                                    // other button just dismisses it, so it shows again next time.
                                    if (which == DialogAction.POSITIVE) {
                                        PreferenceUtil.getInstance().setShowLocationDialogStatus(false);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * @description We will show the Promotional Dialog to the DXB User
     */
    private void checkDXBUser() {
        // The promotion needs all three: a DXB-airport user, no IsPartner extra on the launch
        // intent, and at least 86400000 ms (24 hours) since the stored creation time. Example:
        // created 10 hours ago gives no dialog; created 30 hours ago shows it.
        boolean isUserCreatedFromDxbAirport = PreferenceUtil.getInstance().getIsDxbAirportUserStatus();
        boolean isAppPartner = getIntent().getBooleanExtra("IsPartner", false);
        long creationDxbAirportTimeInMillis = PreferenceUtil.getInstance().getDxbAirportUserCreationTime();
        long currentTimeInMillis = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();

        if (isUserCreatedFromDxbAirport && !isAppPartner &&
                ((currentTimeInMillis - creationDxbAirportTimeInMillis) >= 86400000L)) {

            // Every button of the promotion dialog dismisses it and opens the sign-up screen.
            DialogsManager.getInstance().dxbPromotionDialog(this, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    StartActivitiesUtils.startSignUpScreen(ActivityHome.this);
                }
            });
        }
    }

    /**
     * Number of days between optional update prompts; the check in onCreate needs a gap strictly
     * larger than this.
     */
    private static int app_update_display_days = 2;

    @Override
    public void loadFragments() {
        loadHomeFragment();
        loadKidsFragment();
        loadMoviesFragment();
        loadSeriesFragment();
        loadAboutFragment();
    }

    @Override
    public void init(Bundle savedInstance) {
        super.init(savedInstance);

        // A fresh start gets empty asset lists and filters that ZalvezaUtils.initFilter fills; a
        // restore reads the same keys that onSaveInstanceState writes, so those keys must stay in
        // step, kids assets included under ASSET_TYPE_KIDS.
        if (savedInstance == null) {
            movieAssets = new ArrayList<>();
            showsAssets = new ArrayList<>();
            kidsAssets = new ArrayList<>();
            movieFilter = new HashMap<>();
            seriesFilter = new HashMap<>();
            kidsFilter = new HashMap<>();
            ZalvezaUtils.initFilter(movieFilter);
            ZalvezaUtils.initFilter(kidsFilter);
            ZalvezaUtils.initFilter(seriesFilter);
        } else {
            movieAssets = savedInstance.getParcelableArrayList(IcfConstants.KEY_MOVIE_ASSETS);
            showsAssets = savedInstance.getParcelableArrayList(IcfConstants.KEY_SERIES_ASSETS);
            kidsAssets = savedInstance.getParcelableArrayList(IcfConstants.ASSET_TYPE_KIDS);
            // The casts hold only because onSaveInstanceState stores HashMap values under these
            // keys.
            movieFilter = (HashMap<String, Integer>) savedInstance.getSerializable(IcfConstants.KEY_MOVIE_FILTER);
            seriesFilter = (HashMap<String, Integer>) savedInstance.getSerializable(IcfConstants.KEY_SERIES_FILTER);
            kidsFilter = (HashMap<String, Integer>) savedInstance.getSerializable(IcfConstants.KEY_KIDS_FILTER);
        }
    }

    private void loadHomeFragment() {

        // findFragmentByTag runs twice; the first call only picks between reusing and creating.
        homeFragment = (fragmentManager.findFragmentByTag(HomepageFragment.TAG) == null) ? new HomepageFragment()
                : (HomepageFragment) fragmentManager.findFragmentByTag(HomepageFragment.TAG);
    }

    private void loadKidsFragment() {
        kidsFragment = (fragmentManager.findFragmentByTag(KidsFragment.TAG) == null) ? new KidsFragment()
                : (KidsFragment) fragmentManager.findFragmentByTag(KidsFragment.TAG);
    }

    private void loadSeriesFragment() {
        seriesFragment = (fragmentManager.findFragmentByTag(SeriesFragment.TAG) == null) ? new SeriesFragment()
                : (SeriesFragment) fragmentManager.findFragmentByTag(SeriesFragment.TAG);
    }

    private void loadMoviesFragment() {
        moviesFragment = (fragmentManager.findFragmentByTag(MoviesFragment.TAG) == null) ? new MoviesFragment()
                : (MoviesFragment) fragmentManager.findFragmentByTag(MoviesFragment.TAG);
    }

    private void loadAboutFragment() {
        aboutFragment = (fragmentManager.findFragmentByTag(AboutFragment.TAG) == null) ? new AboutFragment()
                : (AboutFragment) fragmentManager.findFragmentByTag(AboutFragment.TAG);
    }


    /**
     * Builds the drawer once per onCreate: a first adapter from the sign-in flag alone (onResume
     * replaces it), a header added once, the toggle that fills the header name on open, and the
     * click handler that maps list positions to screens.
     */
    public void setDrawer(Bundle savedInstanceState) {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mDrawerList = (ListView) findViewById(R.id.myList);

        boolean isSignedIn = PreferenceUtil.getInstance().getUserSignInState();

        // DXB-airport users get the dxb_user status here no matter the Lollipop check; onResume
        // gives them the Lollipop variant when it applies.
        if (PreferenceUtil.getInstance().getIsDxbAirportUserStatus()) {
            userStatus = "dxb_user";
        } else {
            userStatus = (isSignedIn) ? "normal_user" : "anon_user";
        }

        adapter = new SideMenuAdapter(this,
                R.layout.drawer_list_item,
                (PreferenceUtil.getInstance().getUserSignInState())
                        ? getResources().getStringArray(R.array.navigation_menu) : getResources().getStringArray(R.array.navigation_menu_anon), userStatus);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Guarded so the header is added only once, since each addHeaderView call would add
        // another header row; the header takes list position 0, so menu entries start at position
        // 1.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.side_menu_header, null);
            mDrawerList.addHeaderView(headerView);
        }

        mDrawerList.setAdapter(adapter);
        // Overrides onDrawerOpened to write the saved profile's name into the header each time the
        // drawer opens, or the guest text when no profile is stored, so the header follows sign-in
        // and logout.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (PreferenceUtil.getInstance().getUserProfile() != null) {
                    ((TextView) headerView.findViewById(R.id.tv_profile)).setText(ZalvezaUtils.getInstance().getName(PreferenceUtil.getInstance().getUserProfile().getFirstName(), PreferenceUtil.getInstance().getUserProfile().getLastName()));
                } else {
                    ((TextView) headerView.findViewById(R.id.tv_profile)).setText(getString(R.string.text_guest));
                }

            }

        };
        // The drawer is closed before and after the listener is set, and onDrawerClosed is called
        // by hand, so the toggle icon starts in the closed state even when the drawer was restored
        // open.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
        mDrawerToggle.onDrawerClosed(mDrawerLayout);

        // After a logout restart the drawer may come back open; 10 ms later it is closed without
        // animation and the restart extra removed, so only the first setDrawer after that logout
        // does it.
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDrawerLayout.isDrawerVisible(Gravity.START) && getIntent().hasExtra(IcfConstants.EXTRA_ACTIVITY_RESTART)) {
                    mDrawerLayout.closeDrawer(Gravity.START, false);
                    getIntent().removeExtra(IcfConstants.EXTRA_ACTIVITY_RESTART);
                }
            }
        }, 10);

        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The drawer closes for every click, including the header at position 0, which
                // matches no case and only stores 0 in SELECTED_FRAGMENT.
                mDrawerLayout.closeDrawers();
                Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                IcfConstants.SELECTED_FRAGMENT = position;
                // Positions 1 to 4 swap the content frame and do nothing when the wanted fragment
                // type is already shown; positions 5 to 10 mean different screens for each mix of
                // sign-in, DXB-airport and Lollipop flags, matching the menu array onResume
                // picked.
                switch (position) {
                    case 1:
                        if (!(mFragment instanceof HomepageFragment)) {
                            loadHomeFragment();
                            beginFragmentTransaction();
                            replaceFragment(homeFragment, R.id.frame, HomepageFragment.TAG);
                        }
                        break;
                    case 2:
                        if (!(mFragment instanceof MoviesFragment)) {
                            loadMoviesFragment();
                            beginFragmentTransaction();
                            replaceFragment(moviesFragment, R.id.frame, MoviesFragment.TAG);
                        }
                        break;
                    case 3:
                        if (!(mFragment instanceof SeriesFragment)) {
                            loadSeriesFragment();
                            beginFragmentTransaction();
                            replaceFragment(seriesFragment, R.id.frame, SeriesFragment.TAG);
                        }
                        break;
                    case 4:
                        if (!(mFragment instanceof KidsFragment)) {
                            loadKidsFragment();
                            beginFragmentTransaction();
                            replaceFragment(kidsFragment, R.id.frame, KidsFragment.TAG);
                        }
                        break;
                    case 5:                       //User Btn Clicked
                        if (PreferenceUtil.getInstance().getUserSignInState()) {
                            Intent intent = new Intent(ActivityHome.this, ActivityMyFlix.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        // Example: a signed-in non-DXB user on a non-Lollipop device gets Offline
                        // Downloads at 6, My Account at 7, Settings at 8, About at 9 and Logout at
                        // 10; a signed-in Lollipop user gets My Account or Settings here instead.
                        if (PreferenceUtil.getInstance().getUserSignInState() && !ZalvezaUtils.isCurrentDeviceLollipop()) {
                            Intent intent = new Intent(ActivityHome.this, ActivityOfflineDownloads.class);
                            intent.putExtra("StartFrom", "Menu");
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && ZalvezaUtils.isCurrentDeviceLollipop()) { // Dxb User and  lollipop Settings btn
                            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && ZalvezaUtils.isCurrentDeviceLollipop()) {
                            StartActivitiesUtils.startMyAccountPage(ActivityHome.this);
                        } else {
                            Intent intent = new Intent(ActivityHome.this, AboutActivity.class);     //Start AboutUs
                            startActivity(intent);
                        }
                        break;
                    case 7:
                        // Four signed-in cases pick My Account, Settings or About by the
                        // DXB-airport and Lollipop flags; anyone not signed in goes to sign-up.
                        if (PreferenceUtil.getInstance().getUserSignInState() && !PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && !ZalvezaUtils.isCurrentDeviceLollipop()) {
                            StartActivitiesUtils.startMyAccountPage(ActivityHome.this);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && !ZalvezaUtils.isCurrentDeviceLollipop()) {    //Signed in With dxb User and also lower than Lollipop
                            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && ZalvezaUtils.isCurrentDeviceLollipop()) {
                            Intent intent = new Intent(ActivityHome.this, AboutActivity.class);     //Start AboutUs
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && !PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && ZalvezaUtils.isCurrentDeviceLollipop()) {  //Signed in for normal user in lollipop
                            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
                            startActivity(intent);
                        } else {
                            StartActivitiesUtils.startSignUpScreen(ActivityHome.this);
                        }
                        break;
                    case 8:
                        // A signed-in DXB-airport user reaches About here on either kind of
                        // device; anyone not signed in goes to sign-in.
                        if (PreferenceUtil.getInstance().getUserSignInState() && !PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && !ZalvezaUtils.isCurrentDeviceLollipop()) {
                            Intent intent = new Intent(ActivityHome.this, ActivitySettings.class);
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && !PreferenceUtil.getInstance().getIsDxbAirportUserStatus() && ZalvezaUtils.isCurrentDeviceLollipop()) {
                            Intent intent = new Intent(ActivityHome.this, AboutActivity.class);     //Start AboutUs
                            startActivity(intent);
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && PreferenceUtil.getInstance().getIsDxbAirportUserStatus()) {
                            Intent intent = new Intent(ActivityHome.this, AboutActivity.class);     //Start AboutUs
                            startActivity(intent);
                        } else {
                            StartActivitiesUtils.startSignInScreen(ActivityHome.this);
                        }

                        break;

                    case 9:
                        // On Lollipop devices a signed-in user's menu ends at 9, so this case logs
                        // out with the same steps as case 10.
                        if (PreferenceUtil.getInstance().getUserSignInState() && ZalvezaUtils.isCurrentDeviceLollipop()) {     //LogOut for Lollipop Devices
                            // Logout clears the tokens and profile, marks browse-without-account,
                            // sets the restart extra that setDrawer's delayed task uses, and drops
                            // the asset id so the recreated onCreate does not open asset details
                            // again.
                            PreferenceUtil.getInstance().setAccessToken(null);
                            PreferenceUtil.getInstance().setSecureToken(null);
                            PreferenceUtil.getInstance().setExpireIn(null);
                            PreferenceUtil.getInstance().setUserProfile(null);
                            PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
                            getIntent().putExtra(IcfConstants.EXTRA_ACTIVITY_RESTART, true);
                            if (getIntent().hasExtra(IcfConstants.EXTRA_ASSET_ID)) {
                                getIntent().removeExtra(IcfConstants.EXTRA_ASSET_ID);
                            }
                            recreate();
                        } else if (PreferenceUtil.getInstance().getUserSignInState() && !ZalvezaUtils.isCurrentDeviceLollipop()) {
                            Intent intent = new Intent(ActivityHome.this, AboutActivity.class);     //Start AboutUs
                            startActivity(intent);
                        } else {
                            StartActivitiesUtils.startSignUpScreen(ActivityHome.this);
                        }
                        break;

                    case 10:         //LogOut
                        PreferenceUtil.getInstance().setAccessToken(null);
                        PreferenceUtil.getInstance().setSecureToken(null);
                        PreferenceUtil.getInstance().setExpireIn(null);
                        PreferenceUtil.getInstance().setUserProfile(null);
                        PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
                        getIntent().putExtra(IcfConstants.EXTRA_ACTIVITY_RESTART, true);
                        if (getIntent().hasExtra(IcfConstants.EXTRA_ASSET_ID)) {
                            getIntent().removeExtra(IcfConstants.EXTRA_ASSET_ID);
                        }
                        recreate();
                        break;
                }

            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after restoration; mDrawerToggle must
        // already be set by setDrawer in onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer and only leaves the screen when the drawer is closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the asset slug from the view's tag; season and episode positions are used only when
     * both tags exist, otherwise both stay 0.
     */
    public void onHeaderAssetClicked(View v) {
        HomePageTabRowItem asset = new HomePageTabRowItem();
        asset.setSlug((String) v.getTag(R.id.asset));
        int seasonPosition = 0;
        int episodePosition = 0;

        if (v.getTag(R.id.seasonPosition) != null && v.getTag(R.id.episodePosition) != null) {
            seasonPosition = (int) v.getTag(R.id.seasonPosition);
            episodePosition = (int) v.getTag(R.id.episodePosition);
        }
        ZalvezaUtils.startAssetDetailsActivity(this, asset, seasonPosition, episodePosition, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the filter screen with a map extra is used; the new map goes to
        // whichever of movies, series or kids is in the frame, and any other fragment there
        // ignores it.
        if (requestCode == IcfConstants.FILTER_SCREEN) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra(IcfConstants.EXTRA_MAP)) {
                    Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
                    if (mFragment instanceof MoviesFragment) {
                        moviesFragment = (MoviesFragment) mFragment;
                        // The map is stored before updateFilter is called, so a fragment reading
                        // it through the getters sees the new value.
                        movieFilter = (HashMap<String, Integer>) data.getSerializableExtra(IcfConstants.EXTRA_MAP);
                        moviesFragment.updateFilter();
                    } else if (mFragment instanceof SeriesFragment) {
                        seriesFragment = (SeriesFragment) mFragment;
                        seriesFilter = (HashMap<String, Integer>) data.getSerializableExtra(IcfConstants.EXTRA_MAP);
                        seriesFragment.updateFilter();
                    } else if (mFragment instanceof KidsFragment) {
                        kidsFragment = (KidsFragment) mFragment;
                        kidsFilter = (HashMap<String, Integer>) data.getSerializableExtra(IcfConstants.EXTRA_MAP);
                        kidsFragment.updateFilter();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the map from init or the latest filter-screen result; it is null only if restoring
     * found nothing under the key.
     */
    public HashMap<String, Integer> getMovieFilter() {
        return movieFilter;
    }

    public HashMap<String, Integer> getSeriesFilter() {
        return seriesFilter;
    }

    public HashMap<String, Integer> getKidsFilter() {
        return kidsFilter;
    }

    @Override
    public void update(Observable observable, Object value) {
        // Called by the two observables registered in onCreate; only homepage changes are stored,
        // and Cast state changes lead to no action.
        if (observable instanceof HomePageObserver) {
            homepage = (Homepage) value;
        } else if (observable instanceof ChromeCastStateObserver) {

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes every key that init reads back on restore, plus the selected drawer position from
        // the shared static field.
        outState.putInt(IcfConstants.KEY_SELECTED_FRAGMENT, IcfConstants.SELECTED_FRAGMENT);
        outState.putParcelableArrayList(IcfConstants.KEY_MOVIE_ASSETS, movieAssets);
        outState.putParcelableArrayList(IcfConstants.KEY_SERIES_ASSETS, showsAssets);
        outState.putParcelableArrayList(IcfConstants.ASSET_TYPE_KIDS, kidsAssets);
        outState.putSerializable(IcfConstants.KEY_MOVIE_FILTER, movieFilter);
        outState.putSerializable(IcfConstants.KEY_SERIES_FILTER, seriesFilter);
        outState.putSerializable(IcfConstants.KEY_KIDS_FILTER, kidsFilter);
        super.onSaveInstanceState(outState);
    }
}
