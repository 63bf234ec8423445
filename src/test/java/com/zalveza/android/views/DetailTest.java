/*
 * Opens AssetDetailActivity and ActivityMyFlix with the intents the app builds, against the local
 * StubServer, with a paid demo user signed in before each test. After acting on the screens, the
 * tests fetch the user's lists again through ApiDataManager with the stored token, so list changes
 * are checked on the server as well as in the views. Several tests count the app-wide observers
 * before and after destroying a screen to show that it unregisters.
 */
package com.zalveza.android.views;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.downloader.Status;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityMyFlix;
import com.zalveza.android.views.activities.AssetDetailActivity;
import com.zalveza.stubserver.StubServer;
import com.zalveza.stubserver.TestBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asset detail and My List, started as the app starts them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends StandInServerTest {
    /**
     * Context for the API calls and the intents; rebuilt for every test.
     */
    private AppCompatActivity host;
    /**
     * Access token from the sign-in, used for the API calls that seed and verify the user's lists.
     */
    private String token;

    public DetailTest() {
        super(500, 0, 10, FRESH_SERVER | OR_ACTION);
    }

    /** Signs in as the (paid) demo user the way the sign-in screens store it. */
    @Before
    public void signIn() throws Exception {
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The access token is taken from what the base class's signIn returns for the demo user.
        token = signIn(host, "demo@zalveza.test").getAccessToken();
        bindDownloadService(host);
    }

    private AssetDetailActivity open(Intent intent) throws Exception {
        // Asserts the intent targets AssetDetailActivity, sets up the screen, and waits until the
        // title has text, which marks the details as loaded.
        assertEquals(AssetDetailActivity.class.getName(), intent.getComponent().getClassName());
        final AssetDetailActivity detail = Robolectric.buildActivity(AssetDetailActivity.class, intent).setup().get();
        final TextView title = detail.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        return detail;
    }

    @Test
    public void continueWatchingSeriesPlaysEpisodeAndTogglesMyList() throws Exception {
        // The home screen caches the user's lists before any detail screen opens.
        call(cb -> ApiDataManager.getInstance().getUserListData(host, token, "u1", cb));
        HomePageTabRowItem row = new HomePageTabRowItem();
        row.setSlug("harbour-tales");
        // Only an intent is started on host; open builds the detail screen from it, with the
        // season and episode positions and the start-player flag carried as extras.
        ZalvezaUtils.startAssetDetailsActivity(host, row, 1, 1, true);
        final AssetDetailActivity detail = open(shadowOf(host).getNextStartedActivity());

        assertEquals("Harbour Tales", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        // The series must offer two seasons in the spinner.
        assertEquals(2, ((Spinner) detail.findViewById(R.id.season_spinnner)).getAdapter().getCount());
        // IsStartPlayer with the season and episode: the player gets season 2, episode 2.
        PlayerAsset played = shadowOf(detail).getNextStartedActivity().getParcelableExtra("PlayerAsset");
        assertEquals(1, played.getSelectedSeasonPosition());
        assertEquals(1, played.getSelectedEpisodePosition());

        // A running episode download shows its ring; a tap offers pause and cancel in a QuickAction.
        ExpandableListView episodes = detail.findViewById(R.id.lvExp);
        assertEquals(2, episodes.getExpandableListAdapter().getGroupCount());
        // Pushes a RUNNING update with value 40 for key s1-1-1 straight into the screen's
        // callback; the header of group 0 must then show the progress ring.
        detail.onOfflineDownloadTvShowsUpdates(Status.RUNNING, 40, "s1-1-1", 0);
        // getGroupView with a null convertView builds a fresh header that reflects the update.
        View header = episodes.getExpandableListAdapter().getGroupView(0, false, null, episodes);
        assertEquals(View.VISIBLE, header.findViewById(R.id.cpb_download_progress).getVisibility());
        header.findViewById(R.id.progress_layout).performClick();
        // The QuickAction is the latest PopupWindow; its first child must be the pause entry.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(detail.getString(R.string.pause_download), ((TextView) menu.getChildAt(0)).getText().toString());

        final TextView myList = detail.findViewById(R.id.btn_myflix);
        myList.performClick();
        // Tapping My List adds the series; the test waits until the label changes to the remove
        // text.
        waitFor(() -> detail.getString(R.string.lbl_my_list_remove).contentEquals(myList.getText()));
        UserListsResponse lists = (UserListsResponse) call(cb -> ApiDataManager.getInstance().getUserListData(host, token, "u1", cb));
        // List index 1, the one addToMyFavouriteList fills in the My List test, must now start
        // with s1.
        assertEquals("s1", lists.getUserLists().get(1).getAssets().get(0).getAsset_data().getId());
    }

    @Test
    public void movieDetailSharesAndPlaysTrailer() throws Exception {
        Intent open = new Intent(host, AssetDetailActivity.class).putExtra(IcfConstants.EXTRA_ASSET, "desert-wind");
        AssetDetailActivity detail = open(open);
        assertEquals("Desert Wind", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.director)).getText().toString().contains("Omar Fayed"));
        assertEquals(View.GONE, detail.findViewById(R.id.season_spinnner).getVisibility());
        Menu menu = ((Toolbar) detail.findViewById(R.id.my_toolbar)).getMenu();
        int casts = 0;
        // The cast item is counted over all menu items, so a second copy would fail the check as
        // well as a missing one.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getItemId() == R.id.media_route_menu_item) casts++;
        assertEquals(1, casts);
        final GridView recommendations = detail.findViewById(R.id.expandable_grid);
        // Recommendations arrive after the title, so the grid is waited for separately.
        waitFor(() -> recommendations.getAdapter().getCount() > 0);

        detail.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, and the intent wrapped in its EXTRA_INTENT carries text ending
        // in the asset's watch path.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/watch/desert-wind"));

        detail.findViewById(R.id.btn_trailer).performClick();
        PlayerAsset trailer = shadowOf(detail).getNextStartedActivity().getParcelableExtra("PlayerAsset");
        // The trailer button starts the player with a TRAILER asset.
        assertEquals(com.zalveza.android.videoplayer.enumeration.VideoType.TRAILER, trailer.getVideoType());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletTurnedBeforeTheDetailsArriveLoadsThemAndAClosedDetailIsNoLongerObserving() throws Exception {
        RecentWatchObserver watched = ((ZalvezaUtils) host.getApplication()).getRecentWatchObserver();
        // Recent-watch observer count before the screen exists, compared after it is destroyed.
        int observers = watched.countObservers();
        StubServer.stop(); // the details have not arrived when the screen is recreated
        ActivityController<AssetDetailActivity> detail = Robolectric.buildActivity(AssetDetailActivity.class,
                new Intent(host, AssetDetailActivity.class).putExtra(IcfConstants.EXTRA_ASSET, "desert-wind")).setup();
        // Waits for a dialog while the server is down, then restarts the server on the same port.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        StubServer.start(StubServer.DEFAULT_PORT);
        // The recreated instance must load the details now that the server answers.
        final TextView title = detail.recreate().get().findViewById(R.id.title);
        waitFor(() -> "Desert Wind".contentEquals(title.getText()));
        // Destroying the screen must leave the observer count as it was before the screen existed.
        detail.pause().stop().destroy();
        assertEquals(observers, watched.countObservers());
    }

    @Test
    public void seriesDetailShowsItsRatingAndTheTrailerOfItsFirstEpisode() throws Exception {
        AssetDetailActivity detail = open(new Intent(host, AssetDetailActivity.class).putExtra(IcfConstants.EXTRA_ASSET, "harbour-tales"));
        // The rating label is the teens string framed as " | " + text + " ".
        assertEquals(" | " + detail.getString(R.string.teens) + " ", ((TextView) detail.findViewById(R.id.pg)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_trailer).getVisibility());
    }

    @Test
    public void myListShowsBothListsRemovesAndOpens() throws Exception {
        // Seeds both lists: m2 as a favourite, and s1 in the watch list through the episode
        // v-s1-2-1-eng with progress 95.
        call(cb -> ApiDataManager.getInstance().addToMyFavouriteList("u1", "m2", token, host, cb));
        ApiDataManager.getInstance().addToWatchList("u1", token, "s1", "v-s1-2-1-eng", 95, host);
        // The add answers no callback: wait until the backend holds it, however slow the first request.
        waitFor(() -> !((UserListsResponse) call(cb -> ApiDataManager.getInstance().getUserListData(host, token, "u1", cb)))
                .getUserLists().get(0).getAssets().isEmpty());
        // Recreated (e.g. rotated): the pager's restored pages must be the ones that get the lists.
        ActivityController<ActivityMyFlix> screen = Robolectric.buildActivity(ActivityMyFlix.class).setup().recreate();
        final ActivityMyFlix myFlix = screen.get();
        final RecyclerView watched = page(myFlix, 0), favourites = page(myFlix, 1);
        waitFor(() -> watched.getAdapter().getItemCount() == 1 && favourites.getAdapter().getItemCount() == 1);
        // Only the restored favourites page observes the app's lists; the first one's view is gone.
        final ZalvezaUtils app = (ZalvezaUtils) myFlix.getApplication();
        assertEquals(1, app.getRecentWatchObserver().countObservers());

        waitFor(() -> favourites.findViewHolderForAdapterPosition(0) != null);
        // Removing the favourite must empty its adapter and, checked through the API, list index 1
        // on the server.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        waitFor(() -> favourites.getAdapter().getItemCount() == 0);
        UserListsResponse lists = (UserListsResponse) call(cb -> ApiDataManager.getInstance().getUserListData(host, token, "u1", cb));
        assertEquals(0, lists.getUserLists().get(1).getAssets().size());

        waitFor(() -> watched.findViewHolderForAdapterPosition(0) != null);
        // Tapping the watched item opens the series detail by slug.
        watched.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("harbour-tales", shadowOf(myFlix).getNextStartedActivity().getStringExtra(IcfConstants.EXTRA_ASSET));

        // Removed, and the screen left before the answer: the app's lists still lose the title.
        watched.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove).performClick();
        screen.pause().stop().destroy();
        // Waits on the cached lists of the app-level observer, which outlives the destroyed
        // screen, until list 0 is empty.
        waitFor(() -> app.getRecentWatchObserver().getValue().getUserLists().get(0).getAssets().isEmpty());
    }

    /** The pager's page, found under the tag the pager gives it. */
    private static RecyclerView page(ActivityMyFlix activity, int position) {
        // Pages are looked up by the "android:switcher:" + pager id + ":" + position tag that
        // FragmentPagerAdapter gives them, which finds the restored pages after recreation; a page
        // without a view would make getView() return null.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
        return f.getView().findViewById(R.id.recycler);
    }
}
