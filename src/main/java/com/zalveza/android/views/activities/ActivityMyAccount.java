/*
 * Shows an account web page in a MyAccountWebView and reports how the page ended through activity
 * result codes. The URL comes from the launch intent or, after recreation, from the saved state
 * under the same key. The listener drives the progress bar and finishes on a page error or close
 * click. Every finish first starts a refresh of the stored user profile.
 */
package com.zalveza.android.views.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.zalveza.android.R;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.views.customes.MyAccountWebView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ActivityMyAccount extends AppCompatActivity {

    /**
     * Result codes for setResult: 202 when the page fails to load, 203 when the user presses the
     * page's close button.
     */
    public static final int CODE_RESULT_MY_ACCOUNT_ERROR = 202;
    public static final int CODE_RESULT_MY_ACCOUNT_CANCELED = 203;

    /**
     * Used as the key both for the launch extra and for saved state, so initData can read the URL
     * from either bundle.
     */
    public static final String BUNDLE_MY_ACCOUNT_URL = "icf.bundle.my.account.url";
    public static final String BUNDLE_PROGRESSBAR_VISIBLE = "icf.bundle.progressbar.visible";

    private String mMyAccountUrl;
    private MyAccountWebView mMyAccountWebView;
    private SmoothProgressBar mProgressBar;

    /**
     * Animation resource ids; -1 means unset. A close transition is applied only when both stop
     * values are above -1.
     */
    private static int sStartEnterAnim = -1;
    private static int sStartExitAnim = -1;
    private static int sStopEnterAnim = -1;
    private static int sStopExitAnim = -1;

    /**
     * Callbacks from the web view. Each error or close callback sets a result code before finish,
     * so the caller receives that code.
     */
    private MyAccountWebView.MyAccountWebViewListener mMyAccountWebViewListener = new MyAccountWebView.MyAccountWebViewListener() {

        @Override
        public void onPageLoadingProgressChanged(int progress) {
            // Values from 0 to 99 show the bar, while 100 or a negative value hides it. For
            // example, 42 shows it and 100 hides it; INVISIBLE keeps the bar's layout space.
            if (progress >= 0 && progress < 100) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
            setResult(CODE_RESULT_MY_ACCOUNT_ERROR);
            finish();
        }

        @Override
        public void onCloseButtonClicked() {
            setResult(CODE_RESULT_MY_ACCOUNT_CANCELED);
            finish();
        }
    };

    // #################################################################################################################
    // ###################################### Lifecycle
    // #################################################################################################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initData(savedInstanceState);
        initViews(savedInstanceState);
        // With a null or empty URL nothing is loaded. After recreation the saved URL is passed to
        // load again.
        if (mMyAccountUrl != null && !(mMyAccountUrl.isEmpty())) {
            mMyAccountWebView.load(mMyAccountUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(BUNDLE_MY_ACCOUNT_URL, mMyAccountUrl);
        // Saves the bar's visibility so initViews can restore it without waiting for a progress
        // callback.
        outState.putBoolean(BUNDLE_PROGRESSBAR_VISIBLE, mProgressBar.getVisibility() == View.VISIBLE);
        mMyAccountWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the stop transition only when both ids are set.
        if (sStopEnterAnim > -1 && sStopExitAnim > -1) {
            overridePendingTransition(sStopEnterAnim, sStopExitAnim);
        }
    }

    @Override
    public void finish() {
        // Starts the asynchronous profile refresh before the activity finishes; the result is
        // written to preferences after this screen is gone. Error, close, home and back-key exits
        // all come through here.
        reloadUserData();
        super.finish();
        if (sStopEnterAnim > -1 && sStopExitAnim > -1) {
            overridePendingTransition(sStopEnterAnim, sStopExitAnim);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar home button closes the screen through finish, like the back key.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity on key-down and returns true to consume the event;
                // other actions of the back key go to the default handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Refreshes the stored user profile from the server.
     */
    private void reloadUserData() {
        // Both the access token and the app language must be non-empty; otherwise no request is
        // sent.
        final String token = PreferenceUtil.getInstance().getAccessToken();
        final String currentAppLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
        if (!ZalvezaUtils.stringEmpty(token) && !ZalvezaUtils.stringEmpty(currentAppLanguage)) {
            ApiDataManager.getInstance().getCurrentUser(token, currentAppLanguage, this, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    // On any non-SUCCESS action the previously stored profile is kept.
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        UserProfile userProfile = (UserProfile) data;
                        PreferenceUtil.getInstance().setUserProfile(userProfile);
                    }
                }
            });
        }
    }

    // #################################################################################################################
    // ###################################### Static Methods
    // #################################################################################################################

    public static void startMyAccountActivityForResult(int requestCode, Activity sourceActivity, String myAccountWebPageUrl) {
    }

    // #################################################################################################################
    // ###################################### Private methods
    // #################################################################################################################

    private void initData(Bundle savedInstanceState) {
        Bundle bundle = null;
        // A fresh start reads the launch extras; recreation reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }

        mMyAccountUrl = bundle.getString(BUNDLE_MY_ACCOUNT_URL);
    }

    private void initViews(Bundle savedInstanceState) {
        mMyAccountWebView = (MyAccountWebView) findViewById(R.id.my_account_myaccountwebview);
        mProgressBar = (SmoothProgressBar) findViewById(R.id.my_account_progressbar);

        // The listener is attached before onCreate calls load, so progress and error callbacks
        // from the first load reach this activity.
        mMyAccountWebView.setMyAccountWebViewListener(mMyAccountWebViewListener);
        // On a fresh start the bar keeps the visibility set in the layout.
        if (savedInstanceState != null) {
            boolean savedProgressBarVisible = savedInstanceState.getBoolean(BUNDLE_PROGRESSBAR_VISIBLE);
            mProgressBar.setVisibility(savedProgressBarVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
