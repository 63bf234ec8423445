/*
 * Picks the first screen. A deep-link asset id goes into static fields first. When offline with
 * downloads, the downloads screen opens at once; otherwise preflight runs, and its callback starts
 * prelaunch and then routing. Routing sends users with no chosen language to language selection.
 * Otherwise it loads the home page data and then loads the signed-in user, opens home for a guest,
 * or shows the sign-in choice. Each branch finishes the splash after starting the next screen.
 */
package com.zalveza.android.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalveza.android.R;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.prelaunch.PreLaunchModel;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.enumeration.ScreenType;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.DownloadManager;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;

/**
 * Launcher. Keeps a deep-linked asset id for ActivityHome, runs preflight and prelaunch, and routes
 * to the language screen, the sign-in choice, home, or the offline downloads.
 */
public class SplashActivity extends AppCompatActivity {

    /** Set by a deep link; ActivityHome opens the asset once and resets the flag. */
    public static boolean showDetails = false;
    /**
     * Static, so the next screen can read it after this activity finishes.
     */
    public static String mAssetId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String assetId = getIntent().getStringExtra(IcfConstants.EXTRA_ASSET_ID);
        // A missing or empty extra leaves any earlier id and flag as they were.
        if (!ZalvezaUtils.stringEmpty(assetId)) {
            mAssetId = assetId;
            showDetails = true;
        }

        // Offline with at least one download skips all API calls. Offline with no downloads still
        // tries preflight.
        if (!ZalvezaUtils.isNetworkAccessible() && !DownloadManager.getDownloadedItems().isEmpty()) {
            startActivity(new Intent(this, ActivityOfflineDownloads.class));
            finish();
            return;
        }

        ApiDataManager.getInstance().preFlightApi(this, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                // route is called as soon as preLaunch is started, not from prelaunch's callback,
                // so routing does not wait for the update and video settings.
                preLaunch();
                route();
            }
        });
    }

    private void preLaunch() {
        ApiDataManager.getInstance().preLaunch(this, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                PreLaunchModel model = (PreLaunchModel) data;
                PreferenceUtil prefs = PreferenceUtil.getInstance();
                // The update flags are copied only when the config is present.
                if (model.getUpdate_config() != null) {
                    prefs.setAppUpdate(model.getUpdate_config().isUpdate_available());
                    prefs.setAppForceUpdate(model.getUpdate_config().isForce_update());
                }
                if (model.getVideo_config() != null && !ZalvezaUtils.stringEmpty(model.getVideo_config().getDefault_resolution())
                        && (model.getVideo_config().isForce_override() || prefs.getVideoQuality().equals("null"))) {
                    prefs.setSelectedQuality(model.getVideo_config().getDefault_resolution());
                }
            }
        });
    }

    private void route() {
        // Language comes first; without it, neither the home data nor the sign-in state is
        // checked.
        if (!PreferenceUtil.getInstance().getIsLanguageSelected()) {
            startActivity(new Intent(this, ActivityLangAndAuthSelection.class));
            finish();
            return;
        }
        ApiDataManager.getInstance().getHomePageData(this, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                PreferenceUtil.getInstance().setHomePageData((Homepage) data);
                final String token = PreferenceUtil.getInstance().getAccessToken();
                // Counts as signed in only with a non-empty access token. Otherwise a user who
                // skipped sign-in browses, and everyone else gets the sign-in choice.
                if (PreferenceUtil.getInstance().getUserSignInState() && !ZalvezaUtils.stringEmpty(token)) {
                    loadUserAndStartHome(token);
                } else if (PreferenceUtil.getInstance().getIsSkippedToBrowse()) {
                    startHome();
                } else {
                    startActivity(new Intent(SplashActivity.this, ActivityLangAndAuthSelection.class)
                            .putExtra(IcfConstants.EXTRA_SCREEN_TYPE, ScreenType.AUTH));
                    finish();
                }
            }
        }, true);
    }

    private void loadUserAndStartHome(final String token) {
        ApiDataManager.getInstance().getCurrentUser(token, PreferenceUtil.getInstance().getCurrentAppLanguage(), this, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                UserProfile profile = (UserProfile) data;
                PreferenceUtil.getInstance().setUserProfile(profile);
                // The lists need the profile's user id, so they are fetched after the profile
                // arrives; home starts after both.
                ApiDataManager.getInstance().getUserListData(SplashActivity.this, token, profile.getUser_id(), new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        startHome();
                    }
                });
            }
        });
    }

    private void startHome() {
        // CLEAR_TOP reuses an ActivityHome already in the task and closes the screens above it,
        // instead of stacking a new one.
        startActivity(new Intent(this, ActivityHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
