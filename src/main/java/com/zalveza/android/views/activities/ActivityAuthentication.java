/*
 * Hosts native sign-in, sign-up and forgot-password fragments in one container and finishes login
 * through a chain of API callbacks. On a fresh start the EXTRA_AUTH_TYPE extra picks the first
 * screen. iSignInCallBack stores the access token and expiry, getUserProfile then fetches and
 * stores the profile, and getUserList confirms the user lists before success is reported with
 * ActivityAuth's result codes. An ERROR from any step reports CODE_RESULT_AUTH_FAILED and
 * finishes. The forgot-password path sends the email and returns to sign-in with the address
 * passed in its arguments.
 */
package com.zalveza.android.views.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zalveza.android.R;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.fragments.ForgotPasswordFragment;
import com.zalveza.android.views.fragments.SigninFragment;
import com.zalveza.android.views.fragments.SignupFragment;

import okhttp3.ResponseBody;

/**
 * Custom fragment activity To perform complete authentication
 */
public class ActivityAuthentication extends BaseFragmentActivity {


    /**
     * These fields are filled by loadFragments and reused each time the container's screen is
     * switched.
     */
    private SigninFragment signinFragment;
    private SignupFragment signupFragment;
    private ForgotPasswordFragment forgotPasswordFragment;
    private FrameLayout container;
    /**
     * One dialog shared by the forgot-password request and the sign-in callback, which dismisses
     * it.
     */
    public ProgressDialog progress;

    public ProgressDialog getProgress() {
        return progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view layout ----------------------------------------------------------- //
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // Phones are locked to portrait; tablets keep their normal orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_authentication);

        // Created before any callback can run, since the callbacks call isShowing and dismiss on
        // it.
        progress = new ProgressDialog(this);

        // Get fragment container reference ------------------------------------------------------ //
        container = (FrameLayout) findViewById(R.id.container);

        // Check if Auth Type is Defined; on recreation the fragment manager has already put
        // back the screen that was showing --------------------------------------------- //
        if (savedInstanceState == null && getIntent().hasExtra(IcfConstants.EXTRA_AUTH_TYPE)) {
            // Get Values ----------------------------------------------------------------- //
            String mAuthType = getIntent().getExtras().getString(IcfConstants.EXTRA_AUTH_TYPE);
            beginFragmentTransaction();
            // The type is matched ignoring case against "SignIn" and "SignUp"; any other value
            // leaves the container empty.
            if (mAuthType.equalsIgnoreCase("SignIn")) {
                replaceFragment(signinFragment, R.id.container);
            } else if (mAuthType.equalsIgnoreCase("SignUp")) {
                replaceFragment(signupFragment, R.id.container);
            }
        }
    }

    @Override
    public void loadFragments() {

        // Fragments the manager already holds under each TAG are reused, otherwise new ones are
        // made, so after recreation the fields point at the attached instances instead of
        // duplicates.
        signinFragment = fragmentManager.findFragmentByTag(SigninFragment.TAG) == null ? new SigninFragment() :
                (SigninFragment) fragmentManager.findFragmentByTag(SigninFragment.TAG);

        signupFragment = fragmentManager.findFragmentByTag(SignupFragment.TAG) == null ? new SignupFragment() :
                (SignupFragment) fragmentManager.findFragmentByTag(SignupFragment.TAG);

        forgotPasswordFragment = fragmentManager.findFragmentByTag(ForgotPasswordFragment.TAG) == null ? new ForgotPasswordFragment() :
                (ForgotPasswordFragment) fragmentManager.findFragmentByTag(ForgotPasswordFragment.TAG);

    }

    public ICallBack iSignInCallBack = new ICallBack() {
        @Override
        public void onCallBack(Object ref, Object data, Object action) {
            // The dialog is dismissed first, whatever the outcome.
            if (progress != null && progress.isShowing())
                progress.dismiss();
            if (action.equals(ApiDataManager.SUCCESS)) {
                LoginResponse response = (LoginResponse) data;
                // Tags crash reports with the signed-in user's id.
                Crashlytics.setUserIdentifier(response.getUserId());
                PreferenceUtil.getInstance().setAccessToken(response.getAccessToken());
                PreferenceUtil.getInstance().setExpireIn(response.getExpires());
                getUserProfile(response.getAccessToken());
            } else if (action.equals(ApiDataManager.ERROR)) {
                setActivityResult(ActivityAuth.CODE_RESULT_AUTH_FAILED);
            }
        }
    };

    /**
     * Fetches the current user for the given token; with no stored language no request is sent and
     * the activity stays open.
     */
    public void getUserProfile(final String mAccessToken) {
        String currentLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
        if (!ZalvezaUtils.stringEmpty(currentLanguage)) {

            ApiDataManager.getInstance().getCurrentUser(mAccessToken, currentLanguage, this, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        UserProfile profile = (UserProfile) data;
                        // The profile is stored before the lists are fetched, so it stays stored
                        // even if the lists call fails.
                        PreferenceUtil.getInstance().setUserProfile(profile);
                        getUserList(profile, mAccessToken);
                    } else if (action.equals(ApiDataManager.ERROR)) {
                        setActivityResult(ActivityAuth.CODE_RESULT_AUTH_FAILED);
                    }
                }
            });
        }
    }

    private void getUserList(UserProfile profile, final String mAccessToken) {
        // The lists call needs a profile with a user id and a token; if any is missing no request
        // is sent.
        if (profile != null && !ZalvezaUtils.stringEmpty(profile.getUser_id()) && !ZalvezaUtils.stringEmpty(mAccessToken)) {

            ApiDataManager.getInstance().getUserListData(this, mAccessToken, profile.getUser_id(), new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        setActivityResult(ActivityAuth.CODE_RESULT_AUTH_SUCCESS);
                        finish();
                    } else if (action.equals(ApiDataManager.ERROR)) {
                        setActivityResult(ActivityAuth.CODE_RESULT_AUTH_FAILED);
                    }
                }
            });
        }
    }


    // ################################################################################## //
    //                                                                                    //
    //      SECTION: <Methods>                                                            //
    //                                                                                    //
    // ################################################################################## //


    /**
     * Return the result of authentication operation.
     *
     * @param result Result code of operation.
     */
    public void setActivityResult(int result) {
        // Every result, success or failure, closes the activity.
        setResult(result);
        finish();
    }

    /**
     * Opens the forgot password screen, passing on the email entered on the sign in screen.
     *
     * @param view Forgot password Button
     */
    public void onForgotClicked(View view) {
        // The email is passed on only when the sign-in fragment is the one showing and its email
        // is non-empty; otherwise the forgot screen gets no new arguments.
        String email = "";
        Fragment mFragment = fragmentManager.findFragmentById(R.id.container);
        if (mFragment instanceof SigninFragment) {
            SigninFragment signinFragment = (SigninFragment) mFragment;
            email = signinFragment.getEmail();
        }
        beginFragmentTransaction();
        if (email.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString(IcfConstants.EXTRA_USER_EMAIL, email);
            forgotPasswordFragment.setArguments(bundle);
        }
        replaceFragment(forgotPasswordFragment, R.id.container);
    }

    /**
     * Sends the password-reset request for the given email; an empty email shows a prompt toast
     * and sends nothing.
     */
    public void onForgotClicked(final String email) {
        if (email.length() > 0) {
            // Checking isShowing avoids showing the dialog again when it is already up.
            if (!progress.isShowing()) {
                progress.setMessage(getString(R.string.lbl_sending_email));
                progress.show();
            }

            //make Api call here
            ApiDataManager.getInstance().forgotApi(email, this, new ICallBack() {
                @Override
                public void onCallBack(Object ref, Object data, Object action) {
                    if (progress.isShowing())
                        progress.dismiss();
                    if (action.equals(ApiDataManager.SUCCESS)) {
                        ResponseBody forgotResponse = (ResponseBody) data;
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.lbl_email_sent), Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
                        if (email.length() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString(IcfConstants.EXTRA_USER_EMAIL, email);
                            // Together with the email, this flag tells the sign-in fragment it was
                            // reached after a successful reset request.
                            bundle.putBoolean("IsFromForgotPWApi", true);
                            signinFragment.setArguments(bundle);
                        }
                        beginFragmentTransaction();
                        replaceFragment(signinFragment, R.id.container);
                    } else if (action.equals(ApiDataManager.ERROR)) {
                        // On failure the user stays on the forgot-password screen.
                        Toast.makeText(ActivityAuthentication.this, "Failed to make api call", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, "Enter email", Toast.LENGTH_LONG).show();
        }


    }

    public void onBackToSignInClicked(View view) {
        // Returns to the sign-in fragment with whatever arguments it already has.
        beginFragmentTransaction();
        replaceFragment(signinFragment, R.id.container);
    }
}
