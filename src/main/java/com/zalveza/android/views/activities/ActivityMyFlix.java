/*
 * Shows the user's recently watched items and bookmarks in two fragments held by a ViewPager
 * adapter. onCreate reads the stored profile and access token once, then requests the user lists.
 * The callback assigns each list to its fragment by title. attachBaseContext runs before onCreate
 * and wraps the context through LocaleHelper when an app language is stored. getProfile and
 * getAccessToken expose the values read in onCreate.
 */
package com.zalveza.android.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalveza.android.R;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.LocaleHelper;
import com.zalveza.android.views.adaptors.MyFragmentPagerAdapter;

import java.util.Locale;

public class ActivityMyFlix extends AppCompatActivity implements View.OnClickListener{
    private Toolbar myToolbar;
    private MyFragmentPagerAdapter adapter;
    private RelativeLayout progress;
    /**
     * Read from preferences in onCreate; the getters return these same values, or null before
     * onCreate runs.
     */
    private UserProfile profile;

    public UserProfile getProfile() {
        return profile;
    }

    public String getAccessToken() {
        return accessToken;
    }

    private String accessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flix);
        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        progress = (RelativeLayout) findViewById(R.id.progress_layout);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lbl_my_flix));

        // The adapter is created before the request, so the callback can reach its fragments
        // through getRwFragment and getFavouritesFragment.
        adapter = new MyFragmentPagerAdapter(this, getSupportFragmentManager());
        vpPager.setAdapter(adapter);

        profile = PreferenceUtil.getInstance().getUserProfile();
        accessToken = PreferenceUtil.getInstance().getAccessToken();

        getUserList(profile, accessToken);
    }

    private void getUserList(UserProfile profile, String accessToken) {

        // The loading overlay is shown before the input checks; only the request callback sets it
        // to GONE.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        // A missing profile, an empty user id or an empty token means no request is sent.
        if (profile == null || ZalvezaUtils.stringEmpty(profile.getUser_id())
                || ZalvezaUtils.stringEmpty(accessToken)) {
            return;
        }

        ApiDataManager.getInstance().getUserListData(this, accessToken, profile.getUser_id(), new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                if (progress != null) {
                    // The overlay is hidden on any outcome, before the action is checked.
                    progress.setVisibility(View.GONE);
                }
                if (action.equals(ApiDataManager.SUCCESS)) {
                    // Needs at least two lists. Only the first list's title is compared, ignoring
                    // case: if it equals LIST_RECENTLY_WATCHED, index 0 goes to recently watched
                    // and index 1 to bookmarks; otherwise the two indexes are swapped.
                    final UserListsResponse userListsResponse = (UserListsResponse) data;
                    // The recently watched list and the bookmarks may come in either order
                    if (userListsResponse.getUserLists().get(0).getTitle().equalsIgnoreCase(UserList.LIST_RECENTLY_WATCHED)) {
                        adapter.getRwFragment().setRecentlyWatched(userListsResponse.getUserLists().get(0).getAssets());
                        adapter.getFavouritesFragment().setBookmarks(userListsResponse.getUserLists().get(1).getAssets());
                    } else {
                        adapter.getFavouritesFragment().setBookmarks(userListsResponse.getUserLists().get(0).getAssets());
                        adapter.getRwFragment().setRecentlyWatched(userListsResponse.getUserLists().get(1).getAssets());
                    }
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow acts like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(view.getContext(), "removing item", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language is read from preferences before any view exists.
        // With a non-empty value the base context is wrapped by LocaleHelper.onAttach; with null
        // or empty, newBase is attached as is.
        String ln= PreferenceUtil.getInstance().getCurrentAppLanguage();
        Locale myLocale = null;
        if(ln!=null && ln.length()>0) {
            if (ln != null && ln.length() > 0) {
                ln = ln.subSequence(0, ln.length() - 1).toString();
                myLocale = new Locale(ln);
                super.attachBaseContext(LocaleHelper.onAttach(newBase));
            }
        } else super.attachBaseContext(newBase);
        }

}
