/*
 * Robolectric tests of ApiDataManager and the asset model, run against the local test server. Each
 * test gets a freshly themed AppCompatActivity that the API calls use as host, so any error text
 * they show can be found in its view tree. Requests go through the base class's call; with
 * OR_ACTION and NULL_ON_TIMEOUT, it returns the callback's action when data is null, and null when
 * nothing arrives.
 */
package com.zalveza.android.api;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.AssetImage;
import com.zalveza.android.api.models.asset.AssetSeason;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.stubserver.TestBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The API layer against the stand-in backend (stubs/com/zalveza/stubserver). */
@RunWith(RobolectricTestRunner.class)
public class ApiDataManagerTest extends StandInServerTest {

    private AppCompatActivity activity;

    /** call idles the main looper until the callback has answered (or 5 s pass). */
    public ApiDataManagerTest() {
        // A clock step of 0 means each try only runs tasks that are already due, without moving
        // Robolectric's clock forward.
        super(100, 0, 50, OR_ACTION | NULL_ON_TIMEOUT);
    }

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup inflates anything, because AppCompatActivity needs an
        // AppCompat-derived theme by then.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private LoginResponse login(String password) throws Exception {
        return (LoginResponse) call(cb -> ApiDataManager.getInstance().signInApi("demo@zalveza.test", password, activity, null, cb));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; visibility is not checked.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void assetsSeasonsAndEpisodesWithNullImagesHaveNoImages() throws Exception {
        // JSON with every images field set to null, parsed by Jackson, checks that the model turns
        // null into empty lists for the asset, its season and its episode.
        ZalvezaAsset asset = new ObjectMapper().readValue("{\"images\":null,\"seasons\":[{\"images\":null,\"episodes\":[{\"images\":null}]}]}", ZalvezaAsset.class);
        AssetSeason season = asset.getSeasons().get(0);
        AssetEpisode episode = season.getEpisodes().get(0);
        for (List<AssetImage> images : Arrays.asList(asset.getBackgroundImages(), asset.getPosterImages(),
                season.getBackgroundImages(), season.getPosterImages(), episode.getBackgroundImages(), episode.getPosterImages()))
            assertTrue(images.isEmpty());
    }

    @Test
    public void signInChecksPasswordAndLoadsProfile() throws Exception {
        // Null comes either from a callback with no data and no action or from no answer before
        // the tries run out, so the error text shown in the activity is checked next.
        assertNull(login("wrong-password"));
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.lbl_invalid_username)));

        // The subscription is set on the server before sign-in, so the profile fetched below
        // carries an expiration date in the future.
        TestBilling.setSubscription("demo@zalveza.test", "full", "2030-01-01T00:00:00"); // paid, set by the test alone
        LoginResponse ok = login("secret123");
        assertEquals("u1", ok.getUserId());
        UserProfile profile = (UserProfile) call(cb -> ApiDataManager.getInstance().getCurrentUser(ok.getAccessToken(), "eng", activity, cb));
        assertEquals("demo@zalveza.test", profile.getEmail());
        assertTrue(ZalvezaUtils.getSubscriptionDateInMillis(profile.getSubscription_expiration()) > System.currentTimeMillis());
    }
}
