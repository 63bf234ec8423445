/*
 * Shows the app's settings screen built from a preference XML and keeps language, video quality
 * and subtitle size in step with PreferenceUtil. While the screen is resumed it listens for
 * preference changes. It copies each new choice into PreferenceUtil, and the language also into
 * ApiHelper, then refreshes the list summaries. The toolbar is added in onPostCreate, where the
 * starting language is also remembered. On back, a changed language causes languages to be fetched
 * again, cached facets and observers to be cleared, and the app to restart from SplashActivity in
 * the new locale.
 */
package com.zalveza.android.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.LocaleHelper;

import java.util.ArrayList;

public class ActivitySettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Language in effect when the screen opened, set in onPostCreate; onBackPressed compares
     * against it to decide whether a restart is needed.
     */
    private String previousLang;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means preference changes are only handled
        // while the screen is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; the isTablet resource lets tablets keep rotating.
        if (!getResources().getBoolean(R.bool.isTablet))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        addPreferencesFromResource(R.xml.preferences);
        // Must follow addPreferencesFromResource, because it looks the ListPreferences up by key
        // and they exist only once the XML is loaded.
        updateDefaultValues();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.language_changing));
    }

    /**
     * Pushes the stored values into the three list preferences so the checked item and summary
     * text match PreferenceUtil.
     */
    private void updateDefaultValues() {
        ListPreference listPreference = (ListPreference) findPreference(PreferenceUtil.PREF_CURRENT_LANGUAGE);
        // One is subtracted because setValueIndex takes a zero-based position, while the quality
        // index below is passed unchanged.
        int index = ZalvezaUtils.getCurrentLanguageToPref(PreferenceUtil.getInstance().getCurrentAppLanguage()) - 1;
        listPreference.setValueIndex(index);
        listPreference.setSummary(ZalvezaUtils.getCurrentDisplayLanguageToPref(PreferenceUtil.getInstance().getCurrentAppLanguage(), this));

        ListPreference qualityPreference = (ListPreference) findPreference(getString(R.string.key_videoquality));
        int qualityIndex = ZalvezaUtils.getCurrentVideoQualityToPref(PreferenceUtil.getInstance().getVideoQuality());
        qualityPreference.setValueIndex(qualityIndex);
        qualityPreference.setSummary(ZalvezaUtils.getCurrentDisplayVideoQualityToPref(PreferenceUtil.getInstance().getVideoQuality()));

        // Only the summary is set for subtitles; its checked item is whatever the preference
        // itself holds.
        ListPreference subtitlePreference = (ListPreference) findPreference(getString(R.string.key_subtitle));
        subtitlePreference.setSummary(ZalvezaUtils.getCurrentDisplaySubtitleSize(PreferenceUtil.getInstance().getSelectedSubtitleSize()));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The preference list sits three layout levels below the LinearLayout that holds it, so
        // climbing up from android.R.id.list gives a parent to add the toolbar to; this depends on
        // the platform's PreferenceActivity layout.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
        bar.setTitle(getString(R.string.lbl_settings));
        root.addView(bar, 0); // insert at top
        bar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        previousLang = PreferenceUtil.getInstance().getCurrentAppLanguage();
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed so a language change triggers the
                // same restart as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch reads the list value as a numeric string, defaulting to "1" when missing,
        // and converts it to the form PreferenceUtil stores.
        if (key.equalsIgnoreCase(PreferenceUtil.PREF_CURRENT_LANGUAGE)) {
            String updatedValue = sharedPreferences.getString(key, "1");
            String updatedStringValue = ZalvezaUtils.getCurrentLanguageFromPref(Integer.valueOf(updatedValue));
            PreferenceUtil.getInstance().setCurrentAppLanguage(this, updatedStringValue);
            // The API client is updated too, so later requests use the new language.
            ApiHelper.getInstance(this).setLanguage(updatedStringValue);
        } else if (key.equalsIgnoreCase(getString(R.string.key_subtitle))) {
            String updatedValue = sharedPreferences.getString(key, "1");
            // Subtitle size is stored as the raw list number, with no conversion.
            PreferenceUtil.getInstance().setSelectedSubtitleSize(Integer.valueOf(updatedValue));
        } else if (key.equalsIgnoreCase(getString(R.string.key_videoquality))) {
            String updatedValue = sharedPreferences.getString(key, "1");
            String updatedStringValue = ZalvezaUtils.getCurrentVideoQualityFromPref(Integer.valueOf(updatedValue));
            PreferenceUtil.getInstance().setSelectedQuality(updatedStringValue);
        }

        // Runs for every key, including ones not handled above, so summaries always reflect the
        // stored values.
        updateDefaultValues();
    }

    @Override
    public void onBackPressed() {
        // Comparing against previousLang means switching language and back again before leaving
        // restarts nothing.
        if (!previousLang.equalsIgnoreCase(PreferenceUtil.getInstance().getCurrentAppLanguage())) {
            getLanguages();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only a SUCCESS response proceeds; any other response leaves the user on this screen.
     */
    public void getLanguages() {
        ApiDataManager.getInstance().getLanguages(this, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object respose, Object response_type) {
                if (response_type.equals(ApiDataManager.SUCCESS)) {
                    ArrayList<ModelLanguage> list = (ArrayList<ModelLanguage>) respose;
                    PreferenceUtil.getInstance().setLanguages(list);
                    // Cached facets and observer values are cleared so content loaded in the old
                    // language is not reused after restart.
                    ZalvezaUtils.setMovieFacet(null);
                    ZalvezaUtils.setKidsFacet(null);
                    ZalvezaUtils.setTvSeriesFacet(null);
                    ((ZalvezaUtils) getApplication()).getRecentWatchObserver().setValue(null);
                    ((ZalvezaUtils) getApplication()).getHomePageObserver().setValue(null);
                    restartApp(); // restart your app
                }
            }
        });
    }

    private void restartApp() {
        Intent i = new Intent(ActivitySettings.this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK makes SplashActivity the only activity in a fresh
        // task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        ActivityCompat.finishAffinity(this);
        // finishAffinity closes the remaining activities and System.exit ends the process, so
        // static caches and singletons start over and pick up the new locale.
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context with LocaleHelper makes this screen's resources resolve in the
        // chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
