/*
 * Builds the about screen, which shows the installed version code and version name and whether
 * ApiHelper currently targets staging or production. In debug builds the environment line can be
 * tapped. After ENVIRONMENT_CHANGE_CLICKS taps it flips the stored environment preference and
 * clears the stored user profile. About one second later it ends the process with System.exit(0).
 * The tap count goes back to zero on every resume, so all the taps must happen while the screen
 * stays visible.
 */
package com.zalveza.android.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveza.android.BuildConfig;
import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.Utils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityHome;

/**
 * About Fragment dedicated to show the about screen
 */

public class AboutFragment extends Fragment {

    public static String TAG = "AboutFragment";

    // Views Declarations
    private TextView versionCode;
    private TextView versionName;
    private TextView apiEnvironment;

    /**
     * Taps on the environment line since the last resume or the last switch; changeEnvironment
     * compares it with ENVIRONMENT_CHANGE_CLICKS.
     */
    private int retries = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen discards any partial tap sequence, so the switch needs a full
        // run of taps in one visit.
        retries = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.activity_about, null);
        setHasOptionsMenu(false);

        // Add about's screen views from layout
        versionCode = (TextView) view.findViewById(R.id.app_version_code);
        versionName = (TextView) view.findViewById(R.id.app_version_name);
        apiEnvironment = (TextView) view.findViewById(R.id.api_environment);


        // The label reflects ApiHelper at view creation; writing the preference in
        // changeEnvironment does not update it.
        String apiEnvironmentName = ApiHelper.getInstance(getContext()).isStaging() ? "Staging" : "Production";

        // Set texts for views to display: the installed build's version code and name
        versionCode.setText(getString(R.string.txt_version_code, Integer.toString(Utils.getAppVersionCode(getContext()))));
        versionName.setText(getString(R.string.txt_version_name, Utils.getAppVersion(getContext())));
        apiEnvironment.setText(getString(R.string.txt_environment, apiEnvironmentName));

        // Element for changing environment (Staging - Production), hidden outside debug mode
        apiEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeEnvironment(view);
            }
        });
        // With the line GONE it can't receive taps, so release builds can't reach
        // changeEnvironment from this screen.
        if (!BuildConfig.DEBUG_MODE)
            apiEnvironment.setVisibility(View.GONE);


        // The cast to ActivityHome throws if another activity hosts this fragment; the catch lets
        // the view still be returned and only the title is skipped.
        try {
            if (getActivity() != null && ((ActivityHome) getActivity()).getSupportActionBar() != null)
                ((ActivityHome) getActivity()).getSupportActionBar().setTitle(getString(R.string.lbl_about));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Used to change the currently chosen environment
     *
     * @param v view used to post the delayed exit of the app after the change of environment
     */
    public void changeEnvironment(View v) {
        retries++;
        // Equality rather than greater-or-equal works because the count is reset on a match, so
        // the next switch needs another full run of taps.
        if (retries == IcfConstants.ENVIRONMENT_CHANGE_CLICKS) {
            retries = 0;
            // The comparison ignores case; any stored value other than production is treated as
            // staging and switched to production.
            if (PreferenceUtil.getInstance().getEnvironment().equalsIgnoreCase(IcfConstants.ENVIRONMENT_PRODUCTION))
                PreferenceUtil.getInstance().setEnvironment(IcfConstants.ENVIRONMENT_STAGING);
            else {
                PreferenceUtil.getInstance().setEnvironment(IcfConstants.ENVIRONMENT_PRODUCTION);
            }
            // The stored user profile is cleared together with every environment switch.
            PreferenceUtil.getInstance().setUserProfile(null);

            // The exit is queued on the tapped view about 1000 ms after the preference writes,
            // instead of ending the process inside the click.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
    }
}
