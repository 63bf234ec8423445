/*
 * Shows the app's version code, version name and API environment on an About screen whose toolbar
 * navigates up. In debug-mode builds the environment label is also a hidden switch: tapping it a
 * set number of times flips the stored environment between production and staging, clears the
 * stored user profile and ends the process a second later. The tap counter resets each time the
 * screen resumes, so every tap must fall within one visible session.
 */
package com.zalveza.android.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalveza.android.BuildConfig;
import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.Utils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.LocaleHelper;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity {

    public static String TAG = "AboutFragment";

    private TextView versionCode;
    private TextView versionName;
    private TextView apiEnvironment;
    /**
     * Taps on the environment label since the last resume or the last switch; reset to 0 in
     * onResume and when the threshold is reached.
     */
    private int retries = 0;

    @Override
    public void onResume() {
        super.onResume();
        retries = 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        populateViews();
    }

    private void populateViews() {
        // The label text comes from ApiHelper's isStaging, not from the preference that
        // changeEnvironment writes.
        String environment = ApiHelper.getInstance(this).isStaging() ? "Staging" : "Production";
        versionCode.setText(getString(R.string.txt_version_code, Integer.toString(Utils.getAppVersionCode(this))));
        versionName.setText(getString(R.string.txt_version_name, Utils.getAppVersion(this)));
        apiEnvironment.setText(getString(R.string.txt_environment, environment));
    }

    private void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.lbl_about));

        versionCode = (TextView) findViewById(R.id.app_version_code);
        versionName = (TextView) findViewById(R.id.app_version_name);
        apiEnvironment = (TextView) findViewById(R.id.api_environment);
        apiEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeEnvironment(view);
            }
        });
        // Hiding the label outside debug mode means the tap switch cannot be reached from this
        // screen in other builds.
        if (!BuildConfig.DEBUG_MODE) {
            apiEnvironment.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context mContext) {
        String userLanguage = PreferenceUtil.getInstance().getCurrentAppLanguage();
        // The base context is wrapped through LocaleHelper only when a non-empty language is
        // stored; otherwise it is attached unchanged.
        if (userLanguage != null && userLanguage.length() > 0) {
            if (userLanguage != null && userLanguage.length() > 0) {
                userLanguage = userLanguage.substring(0, userLanguage.length() - 1);
                Locale mNewLocale = new Locale(userLanguage);
                super.attachBaseContext(LocaleHelper.onAttach(mContext));
            }
        } else {
            super.attachBaseContext(mContext);
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // onBackPressed closes the screen; the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void changeEnvironment(View v) {
        retries++;
        // Only the tap that makes the count equal ENVIRONMENT_CHANGE_CLICKS switches; taps before
        // it just count up.
        if (retries == IcfConstants.ENVIRONMENT_CHANGE_CLICKS) {
            retries = 0;
            // Any stored value other than production (compared ignoring case) is switched to
            // production, so an unexpected value ends up as production.
            if (PreferenceUtil.getInstance().getEnvironment().equalsIgnoreCase(IcfConstants.ENVIRONMENT_PRODUCTION)) {
                PreferenceUtil.getInstance().setEnvironment(IcfConstants.ENVIRONMENT_STAGING);
            } else {
                PreferenceUtil.getInstance().setEnvironment(IcfConstants.ENVIRONMENT_PRODUCTION);
            }
            // Clears the stored profile so none from the previous environment is kept.
            PreferenceUtil.getInstance().setUserProfile(null);
            // The process exits 1000 ms later through a Runnable posted on the tapped view,
            // leaving the preference writes above time to complete first.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
    }

}
