/*
 * Runs a web-based sign-in or sign-up page in an AuthWebView and reports the outcome to the caller
 * as a result code. onCreate clears web cache, history and, where supported, cookies, then builds
 * the page URL from the EXTRA_AUTH_TYPE extra, the stored language and the stored environment, or
 * takes it back from saved state, and loads it. The listener reacts to page progress, page errors
 * and received tokens: tokens go to PreferenceUtil, then the current user profile and after it the
 * user lists are fetched in turn, and the profile is stored and success reported only once both
 * calls succeed. An error from either call reports CODE_RESULT_AUTH_FAILED. For anonymous-user
 * launches, success also opens ActivityHome at the top of a cleared task.
 */
package com.zalveza.android.views.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ApiConstants;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.customes.AuthWebView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * This Activity is used to handle sign in and
 * sign up using a Webview and it is responsible
 * of retrieving followings:
 * 1- Access token and secure token
 * 2- User information and user lists
 * <p>
 * NOTE: This Activity should be called using {@link android.app.Activity#startActivityForResult}
 * and the result of operation can be found by {@link AppCompatActivity#setResult(int)}.
 */
public class ActivityAuth extends AppCompatActivity {

    // ################################################################################## //
    //                                                                                    //
    //      SECTION: <Constants>                                                          //
    //                                                                                    //
    // ################################################################################## //


    public static final int CODE_REQUEST_AUTH = 154;
    /**
     * Request codes a caller can pass to startActivityForResult for this screen.
     */
    public static final int CODE_REQUEST_AUTH_SPLASH = 153;
    /**
     * Result codes handed to setResult through setActivityResult.
     */
    public static final int CODE_RESULT_AUTH_SUCCESS = 147;
    public static final int CODE_RESULT_AUTH_CANCELED = 166;
    public static final int CODE_RESULT_AUTH_REFRESH = 167;
    public static final int CODE_RESULT_AUTH_FAILED = 75;


    // ################################################################################## //
    //                                                                                    //
    //      SECTION: <Properties>                                                         //
    //                                                                                    //
    // ################################################################################## //


    private FragmentActivity mActivity;
    /**
     * Custom web view that drives the auth pages and reports back through mAuthWebViewListener.
     */
    private AuthWebView mAuthWebView;
    private SmoothProgressBar mProgressBar;

    /**
     * URL loaded into the web view; it is saved under "RequestUrl" so a recreated activity reloads
     * the same page.
     */
    private String mAuthUrl;
    /**
     * Token received in onAuthSuccessful and used by both follow-up API calls.
     */
    private String mAccessToken;
    /**
     * Profile from the first API call; stored in PreferenceUtil only after the user lists also
     * load.
     */
    private UserProfile mUserProfile;
    private UserListsResponse mUserlistList;

    /**
     * Set from EXTRA_ANON_USER; when true, a successful login also opens ActivityHome.
     */
    private boolean isAnon = false;
    /**
     * Asset id from EXTRA_ASSET_ID; an empty value means none and nothing is forwarded.
     */
    private String id = "";

    // ################################################################################## //
    //                                                                                    //
    //      SECTION: <Instance Methods>                                                   //
    //                                                                                    //
    // ################################################################################## //


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These key names must match the ones read back in onCreate's restore branch.
        outState.putString("RequestUrl", mAuthUrl);
        outState.putBoolean("IsProgressVisible", mProgressBar.getVisibility() == View.VISIBLE);
        mAuthWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view layout ----------------------------------------------------------- //
        setContentView(R.layout.activity_auth);
        // Prepare member properties --------------------------------------------------------- //
        mActivity = this;
        DisplayUtils.setupScreenOrientation(mActivity);
        // Get Web View and Progress Bar Reference ------------------------------------------- //
        mAuthWebView = (AuthWebView) findViewById(R.id.wv_auth);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.bp_auth);
        // Clear cache, history and cookies -------------------------------------------------- //
        mAuthWebView.clearCache(true);
        mAuthWebView.clearHistory();
        // removeAllCookies and flush exist only from Lollipop on, so older devices keep their
        // cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        // Setup Auth Callback -------------------------------------------------------------- //
        mAuthWebView.setAuthWebViewListener(mAuthWebViewListener);
        // Setup Request Url ---------------------------------------------------------------- //
        if (savedInstanceState == null && getIntent() != null) {
            // Check If Auth Type is Defined ------------------------------------------------- //
            if (getIntent().hasExtra(IcfConstants.EXTRA_AUTH_TYPE)) {
                // Get Values ----------------------------------------------------------------- //
                String mAuthType = getIntent().getExtras().getString(IcfConstants.EXTRA_AUTH_TYPE);
                String mCurrentLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
                // The production domain is chosen only when the stored environment equals
                // ENVIRONMENT_PRODUCTION ignoring case; any other value gives the staging domain.
                String domainEnvironment = PreferenceUtil.getInstance().getEnvironment().equalsIgnoreCase(IcfConstants.ENVIRONMENT_PRODUCTION) ?
                        IcfConstants.PRODUCTION_DOMAIN : IcfConstants.STAGING_DOMAIN;
                // Prepare Auth URL ----------------------------------------------------------- //
                if (mAuthType.equalsIgnoreCase(IcfConstants.EXTRA_SIGN_IN) && !ZalvezaUtils.stringEmpty(mCurrentLanguage)) {
                    // Sign-in needs a stored language; with none, or with a type that is neither
                    // sign-in nor sign-up, mAuthUrl stays unset and onCreate throws below.
                    mAuthUrl = ApiConstants.getSignInUrl(mActivity, mCurrentLanguage, domainEnvironment);
                    Log.v("signinurl", mAuthUrl);
                } else if (mAuthType.equalsIgnoreCase(IcfConstants.EXTRA_SIGN_UP)) {
                    // Sign-up is built even when no language is stored.
                    mAuthUrl = ApiConstants.getSignUpUrl(mActivity, mCurrentLanguage, domainEnvironment);

                    Log.v("signupurl", mAuthUrl);
                }
            }
            // isAnon and id are read only on a fresh start and are not written to saved state, so
            // a recreated activity keeps their defaults false and empty.
            isAnon = getIntent().getBooleanExtra(IcfConstants.EXTRA_ANON_USER, false);
            if (getIntent().hasExtra(IcfConstants.EXTRA_ASSET_ID)) {
                id = getIntent().getStringExtra(IcfConstants.EXTRA_ASSET_ID);
            }
            // Restore View Data -------------------------------------------------------------- //
        } else {
            // Only the URL and progress bar visibility are read back here; the page is loaded
            // again from the URL below.
            mAuthUrl = savedInstanceState.getString("RequestUrl");
            boolean mIsProgressVisible = savedInstanceState.getBoolean("IsProgressVisible");
            mProgressBar.setVisibility(mIsProgressVisible ? View.VISIBLE : View.INVISIBLE);
        }
        // Check Auth Url / Load Auth Url --------------------------------------------------- //
        if (ZalvezaUtils.stringEmpty(mAuthUrl)) {
            // Without a URL the flow cannot start, so a missing extra, an unknown auth type or no
            // language for sign-in all end here.
            throw new RuntimeException("Auth Url is null.");
        }
        mAuthWebView.load(mAuthUrl);

    }

    @Override
    protected void onPause() {
        // The web view is paused and resumed together with the activity.
        super.onPause();
        // Release WebView procedures -------------------------------------------------------- //
        mAuthWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart what onPause released ------------------------------------------------------ //
        mAuthWebView.onResume();
    }

    private void setActivityResult(int aResultCode) {
        // Anonymous success starts ActivityHome with CLEAR_TOP and NEW_TASK; the code then still
        // falls through to setResult and finish below.
        if (isAnon && aResultCode == CODE_RESULT_AUTH_SUCCESS) {
            Intent intent = new Intent(mActivity, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The asset id is forwarded only when non-empty.
            if (id.length() > 0) {
                intent.putExtra(IcfConstants.EXTRA_ASSET_ID, id);
            }
            startActivity(intent);
            finish();
        }
        // Every other case hands the code back to the caller and closes the screen.
        setResult(aResultCode);
        finish();
    }

    // ################################################################################## //
    //                                                                                    //
    //      SECTION: <Callback Methods>                                                   //
    //                                                                                    //
    // ################################################################################## //


    /*
     * Used to notify this activity about auth progress and retrieve data from auth operation.
     */
    private AuthWebView.AuthWebViewListener mAuthWebViewListener = new AuthWebView.AuthWebViewListener() {
        @Override
        public void onPageLoadingProgressChanged(int aProgress) {
            // Show ProgressBar --------------------------------------------------------------- //
            if (aProgress >= 0 && aProgress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Hide ProgressBar --------------------------------------------------------------- //
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageError(int aErrorCode, String aDescription, String aFailedUrl) {
            // A page error ends the flow at once with CODE_RESULT_AUTH_FAILED.
            setActivityResult(CODE_RESULT_AUTH_FAILED);
        }

        @Override
        public void onAuthSuccessful(String aAccessToken, String aSecureToken, String aExpireIn, Boolean amoBonus) {
            //  [Extract / Save] Auth Data ---------------------------------------------------- //
            // Save Token and Preferences //
            mAccessToken = aAccessToken;
            // The web view is paused so it stays idle while the API calls run.
            mAuthWebView.onPause();
            PreferenceUtil.getInstance().setAccessToken(aAccessToken);
            PreferenceUtil.getInstance().setSecureToken(aSecureToken);
            PreferenceUtil.getInstance().setExpireIn(aExpireIn);
            // Tokens and expiry are stored here, before the profile and lists are fetched, so they
            // are kept even if those calls fail.
            PreferenceUtil.getInstance().setIsSkippedToBrowse(false);
            getUserProfile();
        }

        private void getUserProfile() {
            // The bar is shown during the API calls and left visible, since the activity finishes
            // once a result arrives.
            mProgressBar.setVisibility(View.VISIBLE);
            String currentLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
            // With no stored language no request is sent and the activity stays open with the bar
            // showing.
            if (!ZalvezaUtils.stringEmpty(currentLanguage)) {
                ApiDataManager.getInstance().getCurrentUser(mAccessToken, currentLanguage, mActivity, new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        // Only SUCCESS and ERROR are handled; any other action value leaves the
                        // flow waiting.
                        if (action.equals(ApiDataManager.SUCCESS)) {
                            mUserProfile = (UserProfile) data;
                            getUserList();
                        } else if (action.equals(ApiDataManager.ERROR)) {
                            setActivityResult(CODE_RESULT_AUTH_FAILED);
                        }
                    }
                });
            }
        }

        private void getUserList() {
            // The lists call needs a profile with a user id and an access token; if any is missing
            // no call is made.
            if (mUserProfile != null && !ZalvezaUtils.stringEmpty(mUserProfile.getUser_id()) && !ZalvezaUtils.stringEmpty(mAccessToken)) {
                ApiDataManager.getInstance().getUserListData(mActivity, mAccessToken, mUserProfile.getUser_id(), new ICallBack() {
                    @Override
                    public void onCallBack(Object ref, Object data, Object action) {
                        if (action.equals(ApiDataManager.SUCCESS)) {
                            mUserlistList = (UserListsResponse) data;
                            // This cast requires the application class to be ZalvezaUtils.
                            ZalvezaUtils mapp = ((ZalvezaUtils) getApplication());
                            // The lists are published to the app's recent-watch observer before
                            // the profile is saved and success is reported.
                            mapp.getRecentWatchObserver().setValue(mUserlistList);
                            Log.d("profile", mUserProfile.toString());
                            // Saving the profile only here means PreferenceUtil holds one only
                            // after both calls have succeeded.
                            PreferenceUtil.getInstance().setUserProfile(mUserProfile);
                            setActivityResult(CODE_RESULT_AUTH_SUCCESS);
                        } else if (action.equals(ApiDataManager.ERROR)) {
                            setActivityResult(CODE_RESULT_AUTH_FAILED);
                        }
                    }
                });
            }
        }

        @Override
        public void onCloseButtonClicked() {
            // Closing finishes without setResult, so the caller gets the default result,
            // RESULT_CANCELED.
            mAuthWebView.onPause();
            finish();
        }
    };
}
