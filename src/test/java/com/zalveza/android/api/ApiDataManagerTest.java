package com.zalveza.android.api;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The API layer against the stand-in backend (stubs/com/zalveza/stubserver). */
@RunWith(RobolectricTestRunner.class)
public class ApiDataManagerTest extends StandInServerTest {

    private AppCompatActivity activity;

    /** call idles the main looper until the callback has answered (or 5 s pass). */
    public ApiDataManagerTest() {
        super(100, 0, 50, OR_ACTION | NULL_ON_TIMEOUT);
    }

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private LoginResponse login(String password) throws Exception {
        return (LoginResponse) call(cb -> ApiDataManager.getInstance().signInApi("demo@zalveza.test", password, activity, null, cb));
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void signInChecksPasswordAndLoadsProfile() throws Exception {
        assertNull(login("wrong-password"));
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.lbl_invalid_username)));

        StubServer.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        LoginResponse ok = login("secret123");
        assertEquals("u1", ok.getUserId());
        UserProfile profile = (UserProfile) call(cb -> ApiDataManager.getInstance().getCurrentUser(ok.getAccessToken(), "eng", activity, cb));
        assertEquals("demo@zalveza.test", profile.getEmail());
        assertTrue(ZalvezaUtils.getSubscriptionDateInMillis(profile.getSubscription_expiration()) > System.currentTimeMillis());
    }

    @Test
    public void homepageFilteredPagesAndSearch() throws Exception {
        Homepage home = (Homepage) call(cb -> ApiDataManager.getInstance().getHomePageData(activity, cb, true));
        assertEquals(4, home.getTabs().size());
        assertTrue(home.getTabs().get(0).getRows().get(0).getItems().size() >= 3);
        assertEquals(home, ((ZalvezaUtils) activity.getApplication()).getHomePageObserver().getValue());

        // Movies with Arabic subtitles: m1, m2 on the first page of two, m3 alone on the second;
        // of them only m2 is an action film.
        ModelSearch first = (ModelSearch) call(cb -> ApiDataManager.getInstance()
                .getFilteredMovieTabAsset("0", "2", "", "", "", "ara", activity, cb, null));
        assertEquals(2, first.getItems().size());
        assertEquals(1, first.getRemaining());
        ModelSearch second = (ModelSearch) call(cb -> ApiDataManager.getInstance()
                .getFilteredMovieTabAsset("2", "2", "", "", "", "ara", activity, cb, null));
        assertEquals("the-last-laugh", second.getItems().get(0).getSlug());
        assertEquals(0, second.getRemaining());
        ModelSearch action = (ModelSearch) call(cb -> ApiDataManager.getInstance()
                .getFilteredMovieTabAsset("0", "9", "", "action", "", "ara", activity, cb, null));
        assertEquals(1, action.getCount());

        ModelSearch found = ApiDataManager.getInstance().getSearchByQuery("desert wind", activity);
        assertEquals("Desert Wind", found.getItems().get(0).getTitle());
        assertTrue(found.getSuggestions().size() > 0);
    }

    @Test
    public void favouritesAndWatchProgressAreKeptPerUser() throws Exception {
        String token = login("secret123").getAccessToken();
        call(cb -> ApiDataManager.getInstance().getUserListData(activity, token, "u1", cb));
        UserList added = (UserList) call(cb -> ApiDataManager.getInstance().addToMyFavouriteList("u1", "m2", token, activity, cb));
        assertEquals("m2", added.getAssets().get(0).getAsset_data().getId());

        // The saved position replaces the cached recently watched list (player: asset id, then video id).
        RecentWatchObserver cache = ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver();
        UserListsResponse lists = (UserListsResponse) call(cb -> {
            cache.addObserver((o, arg) -> cb.onCallBack(null, cache.getValue(), ApiDataManager.SUCCESS));
            ApiDataManager.getInstance().addToWatchList("u1", token, "s1", "v-s1-2-1-eng", 95, activity);
        });
        assertEquals(95, lists.getUserLists().get(0).getAssets().get(0).getProgress());
        assertEquals("v-s1-2-1-eng", lists.getUserLists().get(0).getAssets().get(0).getEncoding_task_id());

        assertEquals(ApiDataManager.SUCCESS, call(cb -> ApiDataManager.getInstance().removeFromMyFavouriteList("m2", "u1", token, activity, cb)));
        lists = (UserListsResponse) call(cb -> ApiDataManager.getInstance().getUserListData(activity, token, "u1", cb));
        assertEquals(0, lists.getUserLists().get(1).getAssets().size());
        assertEquals(1, lists.getUserLists().get(0).getAssets().size());
    }
}
