/*
 * Runs an entry flow that shows either a language screen or a sign-up/sign-in screen as a fragment
 * in one container, and keeps the current choice in screenType across recreation. getHomePageData
 * loads and stores home page data, then makes an isPartner request that picks the route. An HTTP
 * 200 leads to createDxbUser, which stores the returned tokens and calls getUserProfile; that
 * loads the profile and user lists, then opens ActivityHome with IsPartner set. Any other code
 * publishes the home page to the application observer and switches to the AUTH screen. Sign-up and
 * sign-in open ActivityAuth for a result, and a success result opens ActivityHome.
 */
package com.zalveza.android.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.SignupResponse;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.enumeration.ScreenType;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.fragments.LanguageFragment;
import com.zalveza.android.views.fragments.SignUpOrSignInFragment;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLangAndAuthSelection extends AppCompatActivity {

    /**
     * Holds this same activity as a FragmentActivity, set in onCreate before any helper or
     * callback uses it, and passed as the host to fragment and API helpers.
     */
    private FragmentActivity mActivity = null;

    /**
     * The screen currently shown. changePage writes it and onSaveInstanceState saves it, so a
     * recreated activity reopens the same screen.
     */
    private ScreenType screenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_language_selection);
        mActivity = ActivityLangAndAuthSelection.this;

        DisplayUtils.setupScreenOrientation(mActivity);

        // By default show language screen
        screenType = ScreenType.LANGUAGE;

        // The intent and then the saved state may choose another screen
        Intent intent = getIntent();
        if (intent.hasExtra(IcfConstants.EXTRA_SCREEN_TYPE)) {
            screenType = (ScreenType) intent.getSerializableExtra(IcfConstants.EXTRA_SCREEN_TYPE);
        }
        if (savedInstanceState != null) {
            // The saved value is applied last, so it overrides the intent extra. For example, an
            // activity started with LANGUAGE that had moved to AUTH comes back on AUTH after
            // rotation, because onSaveInstanceState always writes this key.
            screenType = (ScreenType) savedInstanceState.getSerializable("screenType");
        }
        changePage(screenType);
    }

    /**
     * Records the type before replacing the fragment, so a save right after reflects the new
     * screen. A type other than LANGUAGE or AUTH updates screenType but shows no fragment.
     */
    public void changePage(ScreenType type) {
        screenType = type;
        if (type == ScreenType.LANGUAGE) {
            ZalvezaUtils.showFragment(mActivity, LanguageFragment.newInstance(), R.id.ll_screen_containers, false);
        } else if (type == ScreenType.AUTH) {
            ZalvezaUtils.showFragment(mActivity, SignUpOrSignInFragment.newInstance(), R.id.ll_screen_containers, false, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value goes into the same bundle the framework saves.
        outState.putSerializable("screenType", screenType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the home page data and stores it in preferences, then lets the isPartner response
     * choose between creating a device account and showing the AUTH screen.
     */
    public void getHomePageData() {
        ApiDataManager.getInstance().getHomePageData(mActivity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                // Only a SUCCESS action continues; any other action leaves the current screen as
                // it is.
                if (action.equals(ApiDataManager.SUCCESS)) {
                    PreferenceUtil.getInstance().setHomePageData((Homepage) data);

                    ApiHelper.getInstance(ActivityLangAndAuthSelection.this).isPartner(new Callback<ResponseBody>() {


                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only exactly 200 takes the partner path. Any other status, including
                            // other 2xx codes, falls to the else branch.
                            if (response.code() == 200) {
                                ZalvezaUtils.showLogs("DXB user");
                                createDxbUser();
                            } else {

                                // Reuses the data object captured from the outer home page
                                // callback; it is the same instance already stored in preferences
                                // above.
                                Homepage homepage = ((Homepage) data);

                                ((ZalvezaUtils) mActivity.getApplication()).getHomePageObserver().setValue(homepage);
                                // The observer is set before the page change, so the AUTH fragment
                                // can read the home page as soon as it is shown.
                                changePage(ScreenType.AUTH);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Sign-up and sign-in use the same request code and differ only in the auth type extra, so
     * onActivityResult treats both alike.
     */
    public void startSignUpScreen() {
        Intent signUpIntent = new Intent(mActivity, ActivityAuth.class);
        signUpIntent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_UP);
        startActivityForResult(signUpIntent, IcfConstants.AUTHENTICATION_SCREEN);
    }

    public void startSignInScreen() {
        Intent signInIntent = new Intent(mActivity, ActivityAuth.class);
        signInIntent.putExtra(IcfConstants.EXTRA_AUTH_TYPE, IcfConstants.EXTRA_SIGN_IN);
        startActivityForResult(signInIntent, IcfConstants.AUTHENTICATION_SCREEN);
    }

    public void startMainActivity() {
        startActivity(new Intent(mActivity, ActivityHome.class));
        // Finishing here removes this activity from the back stack, so going back from
        // ActivityHome does not return to the language or auth screen.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and CODE_RESULT_AUTH_SUCCESS must match; a cancelled or failed
        // auth leaves the user on the current screen.
        if (requestCode == IcfConstants.AUTHENTICATION_SCREEN && resultCode == ActivityAuth.CODE_RESULT_AUTH_SUCCESS) {
            startMainActivity();
        }
    }

    /**
     * Registers an account for this device, stores the returned session values and then continues
     * to getUserProfile with the new token.
     */
    private void createDxbUser() {
        ZalvezaUtils.showLogs("Creating new DXB user");


        WifiManager wifiMan = (WifiManager) this.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        wifiMan.getConnectionInfo();

        // The account name is the device serial plus a fixed domain, e.g. "ABC123" becomes
        // "ABC123@partner-device.example". The second argument is derived from that same string by
        // ZalvezaUtils.hMacEncoding.
        String serial = android.os.Build.SERIAL;

        serial = serial + "@partner-device.example";


        ZalvezaUtils.showLogs("Device serial:" + serial);

        // Sends the built account name and the value hMacEncoding computes from it; the response
        // callback runs asynchronously.
        ApiHelper.getInstance(this).createDxbUser(serial, ZalvezaUtils.hMacEncoding(serial), new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                // A refused creation has no body and is handled like a failed call.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                // Token, secure token and expiry are stored before the profile request;
                // getUserProfile receives the token directly instead of reading it back from
                // preferences.
                PreferenceUtil.getInstance().setAccessToken(response.body().getToken());
                PreferenceUtil.getInstance().setSecureToken(response.body().getSecure_token());
                PreferenceUtil.getInstance().setExpireIn(response.body().getExpires_in());
                // Creation time is epoch milliseconds; the default locale passed to Calendar does
                // not change this value.
                PreferenceUtil.getInstance().setDxbAirportUserCreationTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
                PreferenceUtil.getInstance().setIsDxbAirportUserStatus(true);
                getUserProfile(response.body().getToken());
            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                ZalvezaUtils.showLogs("Failed to create user");
            }
        });
    }

    /**
     * Opens ActivityHome with IsPartner set to true, which is the end of the device-account path,
     * and finishes this activity.
     */
    public void startMainActivityWithExtras() {
        ZalvezaUtils.showLogs("Starting main activity for DXB user");

        startActivity(new Intent(mActivity, ActivityHome.class).putExtra("IsPartner", true));
        finish();
    }

    /**
     * Needs a stored app language; if it is empty no request is made and ActivityHome is not
     * opened. On success it stores the profile, requests the lists for that profile's user id,
     * publishes them to the recent-watch observer and then opens ActivityHome.
     */
    public void getUserProfile(final String mAccessToken){
        final String currentAppLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
        if (!ZalvezaUtils.stringEmpty(currentAppLanguage)) {
            ApiDataManager.getInstance().getCurrentUser(mAccessToken, currentAppLanguage, this, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        final UserProfile mUserProfile = (UserProfile) data;
                        PreferenceUtil.getInstance().setUserProfile(mUserProfile);
                        // The list request uses the same token passed in, and the user id from the
                        // profile just returned.
                        ApiDataManager.getInstance().getUserListData(mActivity, mAccessToken, (mUserProfile).getUser_id(), new ICallBack() {
                            @Override
                            public void onCallBack(Object ref, Object data, Object action) {
                                if (action.equals(ApiDataManager.SUCCESS)) {
                                    UserListsResponse mUserlistList = (UserListsResponse) data;
                                    ((ZalvezaUtils)ActivityLangAndAuthSelection.this.getApplication()).getRecentWatchObserver().setValue(mUserlistList);
                                    startMainActivityWithExtras();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

}
