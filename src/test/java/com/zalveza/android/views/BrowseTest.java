/*
 * Runs the browsing flows from SplashActivity into ActivityHome against the local StubServer: the
 * side menu, the homepage rows, paging and filtering in the movies tab, and search. homeController
 * builds home from the intent the splash starts, and nextStarted takes each started intent and
 * checks which screen it targets. openMoviesTab selects the tab through the side menu and commits
 * its fragment so the grid can be read at once. Before each test the country and browse
 * preferences are set; afterwards the static page size and the country AE are restored, since
 * static state outlives a single test.
 */
package com.zalveza.android.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.observers.HomePageObserver;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.ui.widget.AssetsAdapter;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityAuth;
import com.zalveza.android.views.activities.ActivityHome;
import com.zalveza.android.views.activities.ActivitySettings;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zalveza.android.views.activities.FilterActivity;
import com.zalveza.android.views.activities.SearchActivity;
import com.zalveza.android.views.activities.SplashActivity;
import com.zalveza.android.views.activities.TabFilterActivity;
import com.zalveza.android.views.fragments.MoviesFragment;
import com.zalveza.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browsing jobs, from the app's own start (splash, homepage load, home), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends StandInServerTest {
    /**
     * Base URL of the StubServer, ending in a slash so that paths are appended without one.
     */
    private static final String API = "http://localhost:" + StubServer.DEFAULT_PORT + "/";

    public BrowseTest() {
        super(500, 0, 10, FRESH_SERVER);
    }

    @Before
    public void outsideTheRegion() {
        // Outside the region in every test: the app caches the location answer across tests.
        StubServer.setCountry("FR");
        PreferenceUtil.getInstance().setLanguageSelected(true);
        PreferenceUtil.getInstance().setIsSkippedToBrowse(true);
    }

    /**
     * Restores IcfConstants.pageSize to 30 and the country to AE. The paging test lowers pageSize
     * to 1, and as a static field it would otherwise stay lowered for later tests in the same JVM.
     */
    @After
    public void reset() {
        IcfConstants.pageSize = 30;
        StubServer.setCountry("AE");
    }

    /**
     * Waits until the activity has started something, then takes that intent off the shadow's
     * queue and asserts its target class. Because each call consumes one intent, successive calls
     * see successive starts.
     */
    private Intent nextStarted(final Activity from, Class<?> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Plain HTTP request to the local server, with an optional bearer token. The \A delimiter
     * makes Scanner return the whole response body as one token.
     */
    private static String http(String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    /** Stands in for the sign-in screen: stores the tokens; the splash then loads the profile and lists. */
    private static void signIn() throws Exception {
        // Password grant for the demo user; the JSON answer is read with a regex below rather than
        // parsed.
        String login = http("POST", "auth/production/oauth/token?grant_type=password&username=demo@zalveza.test&password=secret123", null);
        // With .* on both sides, replaceAll keeps only the captured access_token value. If the key
        // is absent, nothing matches and the whole body is returned unchanged.
        String token = login.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // The same token is stored as both the access token and the secure token, next to an empty
        // UserProfile.
        PreferenceUtil.getInstance().setAccessToken(token);
        PreferenceUtil.getInstance().setSecureToken(token);
        PreferenceUtil.getInstance().setUserProfile(new UserProfile());
        // Records 600 s of progress on v-s1-2-1-eng of s1 in recently_watched. The homepage test
        // reads this back as the partly filled progress bar and as the resume target.
        http("POST", "production/v1/android/users/u1/lists/recently_watched/items?asset_id=s1&encoding_task_id=v-s1-2-1-eng&progress=600", token);
    }

    private ActivityHome startHome() throws Exception {
        return homeController().get();
    }

    /** Starts home the way the splash screen routes to it. */
    private ActivityController<ActivityHome> homeController() throws Exception {
        // setupActivity takes the splash through create, start and resume. Its next started intent
        // must target ActivityHome and is used to build and set up home.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        return Robolectric.buildActivity(ActivityHome.class, nextStarted(splash, ActivityHome.class)).setup();
    }

    /**
     * Depth-first search for a view of the given class whose direct parent has id parentId. The
     * parent check lets one search tell apart, for example, a recommendation image under
     * main_container from one under item_layout.
     */
    private static View find(View v, Class<?> type, int parentId) {
        if (type.isInstance(v) && v.getParent() instanceof View && ((View) v.getParent()).getId() == parentId) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, parentId);
            if (found != null) return found;
        }
        return null;
    }

    private static GridView openMoviesTab(ActivityHome home) throws Exception {
        ((ListView) home.findViewById(R.id.myList)).performItemClick(null, 2, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MoviesFragment);
        return home.findViewById(R.id.my_grid);
    }

    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        // Titles in adapter order; the cast assumes the grid's adapter is an AssetsAdapter.
        for (ZalvezaAsset a : ((AssetsAdapter) grid.getAdapter()).getItems()) out.add(a.getTitle());
        return out;
    }

    @Test
    public void sideMenuSwitchesTabsOpensScreensAndSignsOut() throws Exception {
        signIn();
        ActivityHome home = startHome();
        // Home shows a MaterialDialog whose title must be the loc_headline string.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(home.getString(R.string.loc_headline), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        ListView menu = home.findViewById(R.id.myList);
        // Eleven menu entries, written as 1 + 10; positions 1, 2, 8 and 10 are used below.
        assertEquals(1 + 10, menu.getAdapter().getCount());
        openMoviesTab(home);
        // A tab left lets go of the app's observers: the home tab's view, then the movies tab.
        ZalvezaUtils app = (ZalvezaUtils) home.getApplication();
        // With the movies tab open, the recent-watch observer must have no observers left.
        assertEquals(0, app.getRecentWatchObserver().countObservers());
        // Count taken while the movies tab is open; switching to position 1 must remove exactly
        // one chrome-cast observer.
        int casting = app.getChromeCastStateObserver().countObservers();
        menu.performItemClick(null, 1, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(casting - 1, app.getChromeCastStateObserver().countObservers());
        // Position 8 opens ActivitySettings, and position 10 signs out, which clears the signed-in
        // state.
        menu.performItemClick(null, 8, 0);
        nextStarted(home, ActivitySettings.class);
        menu.performItemClick(null, 10, 0);
        assertFalse(PreferenceUtil.getInstance().getUserSignInState());
    }

    @Test
    public void homepageShowsRecommendationsRowsAndRecentlyWatched() throws Exception {
        signIn();
        ActivityController<ActivityHome> started = homeController();
        ActivityHome home = started.get();
        final ListView rows = home.findViewById(R.id.sectionedGrid_list);
        // The adapter count includes the header, so 1 + 4 means one header and four more items.
        waitFor(() -> rows.getHeaderViewsCount() == 1 && rows.getAdapter().getCount() == 1 + 4);
        // Item 1, the first after the header, is the recommendations title.
        assertEquals(home.getString(R.string.txt_recommendation_for_you), rows.getAdapter().getItem(1));
        // The first ImageView under a main_container is tapped; the detail screen it opens must
        // carry EXTRA_ASSET.
        waitFor(() -> find(rows, android.widget.ImageView.class, R.id.main_container) != null);
        find(rows, android.widget.ImageView.class, R.id.main_container).performClick();
        assertTrue(nextStarted(home, AssetDetailActivity.class).hasExtra(IcfConstants.EXTRA_ASSET));
        // The recently watched header names the episode (set from a background lookup) and resumes it.
        waitFor(() -> find(rows, TextView.class, R.id.item_layout) != null
                && "Harbour Tales (New Nets)".equals(((TextView) find(rows, TextView.class, R.id.item_layout)).getText().toString()));
        android.widget.ProgressBar watched = (android.widget.ProgressBar) find(rows, android.widget.ProgressBar.class, R.id.item_layout);
        assertTrue(watched.getProgress() > 0 && watched.getProgress() < watched.getMax()); // 600 of the episode's 1500 s
        // Tapping the recently watched image must open the series by slug with IsStartPlayer set,
        // SeasonPosition 1 and EpisodePosition 0.
        find(rows, android.widget.ImageView.class, R.id.item_layout).performClick();
        Intent resume = nextStarted(home, AssetDetailActivity.class);
        assertEquals("harbour-tales", resume.getStringExtra(IcfConstants.EXTRA_ASSET));
        assertTrue(resume.getBooleanExtra("IsStartPlayer", false));
        assertEquals(1, resume.getIntExtra("SeasonPosition", -1));
        assertEquals(0, resume.getIntExtra("EpisodePosition", -1));

        // Rotated: the kept home tab asks for its recommendations again.
        final ListView rotated = started.recreate().get().findViewById(R.id.sectionedGrid_list);
        waitFor(() -> rotated.getHeaderViewsCount() == 1 && rotated.getAdapter().getCount() == 1 + 4);
        assertEquals(home.getString(R.string.txt_recommendation_for_you), rotated.getAdapter().getItem(1));
    }

    @Test
    public void aClosedHomeIsNoLongerObserving() throws Exception {
        // Counts homepage observers before home exists and again after a full pause, stop and
        // destroy; equal counts mean home removed every observer it added.
        HomePageObserver homepages = ((ZalvezaUtils) RuntimeEnvironment.getApplication()).getHomePageObserver();
        int observers = homepages.countObservers();
        homeController().pause().stop().destroy();
        assertEquals(observers, homepages.countObservers());
    }

    @Test
    public void moviesTabPagesUntilNothingRemains() throws Exception {
        // One item per page, so the four movies need several page requests.
        IcfConstants.pageSize = 1;
        final GridView grid = openMoviesTab(startHome());
        // The grid's private scroll listener is read by reflection, so scrolls can be simulated
        // without a real layout.
        final AbsListView.OnScrollListener onScroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        // Layout passes and scrolls to the bottom each ask for the next page, in order, until none remains.
        for (int i = 0; i < 5; i++) {
            final int n = grid.getCount();
            // Each call reports first visible 0, n visible and n total, meaning the bottom is
            // reached. Two calls per round stand for a layout pass and a scroll, and the final
            // list having each title exactly once shows the second call does not fetch the page
            // twice.
            onScroll.onScroll(grid, 0, n, n);
            onScroll.onScroll(grid, 0, n, n);
            // Polls up to 100 times, 10 ms apart, idling the main looper so that responses are
            // delivered, until the count grows. Five rounds cover the four one-item pages plus one
            // request that finds nothing more.
            for (int t = 0; t < 100 && grid.getCount() == n; t++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(Arrays.asList("Desert Wind", "City of Sparks", "The Last Laugh", "Little Camel"), titles(grid));
    }

    @Test
    public void moviesTabThatCannotLoadStopsItsProgress() throws Exception {
        ActivityHome home = startHome();
        // With the server stopped before the tab opens, the tab's load fails; its progress layout
        // must first appear and then be hidden.
        StubServer.stop();
        openMoviesTab(home);
        final View progress = home.findViewById(R.id.progress_layout);
        waitFor(() -> progress.getVisibility() == View.VISIBLE);
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    /** Opens the movies tab's filter, which must be the given screen; pickAction chooses Action there; the tab then shows only it. */
    private <T extends Activity> void filterMoviesToAction(Class<T> screen, Consumer<T> pickAction) throws Exception {
        ActivityHome home = startHome();
        final GridView grid = openMoviesTab(home);
        // All four movies must be loaded before filtering, so the later one-title list shows a
        // reload.
        waitFor(() -> grid.getCount() == 4);
        shadowOf(home).clickMenuItem(R.id.action_filter);
        // The filter screen is started for a result. Robolectric does not link the two activities,
        // so the test builds the screen from that intent and hands its result back to home by
        // hand.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T filter = Robolectric.buildActivity(screen, request.intent).setup().get();
        pickAction.accept(filter);
        filter.findViewById(R.id.btn_set_filters).performClick();
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // After the result, the grid must reload to contain only City of Sparks.
        waitFor(() -> titles(grid).equals(Arrays.asList("City of Sparks")));
    }

    @Test
    public void filterByGenreReloadsTheTab() throws Exception {
        filterMoviesToAction(FilterActivity.class, filter -> {
            ((View) filter.findViewById(R.id.genre_txt).getParent()).performClick();
            AlertDialog genres = (AlertDialog) ShadowDialog.getLatestDialog();
            genres.getListView().performItemClick(null, 2, 2);
            genres.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The looper is idled so that the label update lands before the label is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Action", ((TextView) filter.findViewById(R.id.genre_txt)).getText().toString());
        });
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-land")
    public void tabletFilterPicksAGenreInTwoPanesAndReloadsTheTab() throws Exception {
        filterMoviesToAction(TabFilterActivity.class, filter -> {
            ListView options = filter.findViewById(R.id.secondary);
            ((ListView) filter.findViewById(R.id.primary)).performItemClick(null, 1, 1); // genre
            // Once genre is picked in the primary list, position 2 of the secondary list holds
            // Action.
            assertEquals("Action", options.getAdapter().getItem(2));
            options.performItemClick(null, 2, 2);
        });
    }

    @Test
    public void searchShowsResultsAndSuggestions() throws Exception {
        ActivityHome home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_search);
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(home, SearchActivity.class)).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("desert", true);
        final GridView results = search.findViewById(R.id.search_grid);
        final GridView suggestions = search.findViewById(R.id.suggestions_grid);
        // Results and suggestions fill separately, so the wait covers both: exactly one result and
        // at least one suggestion.
        waitFor(() -> results.getCount() == 1 && suggestions.getCount() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggestions_layout).getVisibility());
        results.performItemClick(null, 0, 0);
        // Tapping the single result must open the detail screen for desert-wind.
        assertEquals("desert-wind", nextStarted(search, AssetDetailActivity.class).getStringExtra(IcfConstants.EXTRA_ASSET));
    }
}
