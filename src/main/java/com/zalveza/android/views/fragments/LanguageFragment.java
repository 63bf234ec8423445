/*
 * Lets the user pick the app language from three tappable labels, then loads the language list
 * before handing off to the hosting activity. A tap maps the label to an ISO code, stores it in
 * preferences, reports it to analytics, sets it on the API helper and marks the choice as made,
 * all before any network call. It then shows a spinner and requests the languages. A reply stores
 * them and asks the host, cast to ActivityLangAndAuthSelection, to fetch home page data, while a
 * failure only hides the spinner.
 */
package com.zalveza.android.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.analytics.ZalvezaAnalytics;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.controllers.enumeration.ApplicationLanguages;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.views.activities.ActivityLangAndAuthSelection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each of the three language labels uses this fragment as its click listener, so onClick tells
 * them apart by view id.
 */
public class LanguageFragment extends Fragment implements View.OnClickListener {

    private TextView tv_french, tv_arabic, tv_english;
    private LinearLayout lyt_language;
    private FragmentActivity mActivity;
    private ProgressBar progress;

    public static LanguageFragment newInstance() {
        return new LanguageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    /**
     * Exposes the spinner so other code can show or hide it; it is null until onCreateView has
     * run.
     */
    public ProgressBar getProgress() {
        return this.progress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        lyt_language = (LinearLayout) view.findViewById(R.id.lyt_language);
        tv_english = (TextView) view.findViewById(R.id.tv_english);
        tv_arabic = (TextView) view.findViewById(R.id.tv_arabic);
        tv_french = (TextView) view.findViewById(R.id.tv_french);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // The spinner stays hidden until a language is tapped.
        progress.setVisibility(View.GONE);
        tv_english.setOnClickListener(this);
        tv_arabic.setOnClickListener(this);
        tv_french.setOnClickListener(this);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // If the clicked id matches none of the three labels, this null is what every call below
        // receives.
        String languageISO = null;

        if (v.getId() == R.id.tv_english) {
            languageISO = ZalvezaUtils.getLanguageISO(ApplicationLanguages.ENGLISH);
        } else if (v.getId() == R.id.tv_french) {
            languageISO = ZalvezaUtils.getLanguageISO(ApplicationLanguages.FRENCH);
        } else if (v.getId() == R.id.tv_arabic) {
            languageISO = ZalvezaUtils.getLanguageISO(ApplicationLanguages.ARABIC);
        }

        PreferenceUtil.getInstance().setCurrentAppLanguage(getContext(), languageISO);
        ZalvezaAnalytics.getInstance().onLanguageSet(languageISO);
        // The language is set on the helper before getLanguages is called on that same helper
        // below.
        ApiHelper.getInstance(getContext()).setLanguage(languageISO);
        PreferenceUtil.getInstance().setLanguageSelected(true);
        progress.setVisibility(View.VISIBLE);

        ApiHelper.getInstance(getContext()).getLanguages(new Callback<ArrayList<ModelLanguage>>() {

            @Override
            public void onResponse(Call<ArrayList<ModelLanguage>> call,
                    Response<ArrayList<ModelLanguage>> response) {
                try {
                    // The body is stored as it comes; any exception from storing it or from the
                    // cast below is printed, and this path does not hide the spinner.
                    PreferenceUtil.getInstance().setLanguages(response.body());
                    // The check skips the hand-off once the fragment is detached, since
                    // getActivity then returns null.
                    if (getActivity() != null) {
                        ((ActivityLangAndAuthSelection) getActivity()).getHomePageData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelLanguage>> call, Throwable t) {
                // The spinner goes, so a language can be tapped again.
                progress.setVisibility(View.GONE);
            }
        });
    }

}
