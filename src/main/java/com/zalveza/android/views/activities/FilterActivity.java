/*
 * Lets the user pick section, genre, audio language and subtitle language filters for one content
 * screen and returns the picks to the caller. The "ScreenName" extra selects which cached facet
 * supplies the choices, and populateFacets turns it into display lists that each start with an
 * "All" entry. Selections live in result, a map from filter key to list position, taken from the
 * EXTRA_MAP extra when present. Each click handler opens a single-choice dialog, writes the
 * confirmed position into result and updates the FiltersFragment label. setFiltersClicked sends
 * result back with RESULT_OK.
 */
package com.zalveza.android.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.homepage.Facet;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.fragments.FiltersFragment;

import java.util.ArrayList;
import java.util.HashMap;

// Holds all the filter options
public class FilterActivity extends BaseFragmentActivity {
    public static String TAG = "FilterActivity";

    public FiltersFragment filtersFragment;

    /**
     * Maps each filter key to the chosen position in its list; position 0 is "All" for genre and
     * both language lists.
     */
    private HashMap<String, Integer> result;

    private ArrayList<String> audioLanguages, subtitleLanguages, genre;
    private ArrayList<ModelLanguage> languages;

    /**
     * Facet for the screen named in the intent; populateFacets reads it, so it must be set before
     * that call.
     */
    public Facet facet;

    public ArrayList<String> getAudioLanguages() {
        return audioLanguages;
    }

    public ArrayList<String> getSubtitleLanguages() {
        return subtitleLanguages;
    }

    public ArrayList<String> getGenre() {
        return genre;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run init and loadFragments, so the lists, result and
        // filtersFragment exist by this point.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment);
        if (getIntent().hasExtra("ScreenName")) {
            String screenName = getIntent().getStringExtra("ScreenName");
            // Names match case-insensitively; populateFacets needs a facet, so callers must pass
            // one of these three names and the matching facet must already be cached.
            if (screenName.equalsIgnoreCase("movies")) {
                facet = ZalvezaUtils.getMovieFacet();
            } else if (screenName.equalsIgnoreCase("tvseries")) {
                facet = ZalvezaUtils.getTvSeriesFacet();
            } else if (screenName.equalsIgnoreCase("kids")) {
                facet = ZalvezaUtils.getKidsFacet();
            }
        }
        setupToolbar();
        populateFacets();
        getSupportActionBar().setTitle(getString(R.string.lbl_filter));
        // A fresh transaction is needed because replaceFragment commits the shared one.
        beginFragmentTransaction();
        replaceFragment(filtersFragment, R.id.frame, FiltersFragment.TAG);
    }

    public HashMap<String, Integer> getFilter() {
        return result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        audioLanguages = new ArrayList<>();
        subtitleLanguages = new ArrayList<>();
        languages = PreferenceUtil.getInstance().getLanguages();
        genre = new ArrayList<>();
        result = new HashMap<>();
        // A map passed in restores earlier selections; without it the map starts empty.
        if (getIntent().hasExtra(IcfConstants.EXTRA_MAP)) {
            result = (HashMap<String, Integer>) getIntent().getSerializableExtra(IcfConstants.EXTRA_MAP);
        }
    }

    /**
     * Putting "All" first shifts facet entries up by one: with audio languages A and B the list is
     * [All, A, B], and position 2 means B.
     */
    private void populateFacets() {
        int audioLan = facet.getAudio_languages().size();
        int subLan = facet.getSubtitles_languages().size();
        int genreSize = facet.getCategories().size();
        String all = getString(R.string.lbl_all);
        audioLanguages.add(all);
        for (int i = 0; i < audioLan; i++) {
            // Language codes are turned into display names through the cached language list from
            // PreferenceUtil.
            audioLanguages.add(ZalvezaUtils.getLanguageName(facet.getAudio_languages().get(i).getIso_639_3(), languages));
        }
        subtitleLanguages.add(all);
        for (int i = 0; i < subLan; i++) {
            subtitleLanguages.add(ZalvezaUtils.getLanguageName(facet.getSubtitles_languages().get(i).getIso_639_3(), languages));
        }
        genre.add(all);
        for (int i = 0; i < genreSize; i++) {
            genre.add(facet.getCategories().get(i).getTitle());
        }
    }

    @Override
    public void loadFragments() {
        loadFiltersFragment();
    }


    public void loadFiltersFragment() {
        // Reuses the fragment kept under FiltersFragment.TAG after recreation instead of adding a
        // second one.
        filtersFragment = fragmentManager.findFragmentByTag(FiltersFragment.TAG) == null ? new FiltersFragment() :
                (FiltersFragment) fragmentManager.findFragmentByTag(FiltersFragment.TAG);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Back handling runs first, so navigating up behaves like the back key.
        return super.onSupportNavigateUp();
    }

    public void onSectionClicked(View view) {

        // Section choices come from the sections string array rather than the facet; result.get is
        // unboxed to int, so MAP_SECTION must be in the map before this dialog opens.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(R.array.sections, result.get(IcfConstants.MAP_SECTION), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //user clicked OK
                        dialog.dismiss();
                        // Item taps have a null listener and only move the check mark; the
                        // position is read when OK is pressed, and Cancel leaves result unchanged.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        result.put(IcfConstants.MAP_SECTION, selectedPosition);
                        filtersFragment.setSection(getResources().getStringArray(R.array.sections)[selectedPosition]);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void onGenreClicked(View view) {

        // Genre titles become an array because the dialog takes CharSequence items; positions
        // match the genre list one to one.
        final CharSequence[] cs = genre.toArray(new CharSequence[genre.size()]);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(cs, result.get(IcfConstants.MAP_GENRE), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //user clicked OK
                        dialog.dismiss();
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        result.put(IcfConstants.MAP_GENRE, selectedPosition);
                        filtersFragment.setGenre(genre.get(selectedPosition));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void onLanguageClicked(View view) {

        final CharSequence[] cs = audioLanguages.toArray(new CharSequence[audioLanguages.size()]);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(cs, result.get(IcfConstants.MAP_AUDIO_LANG), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //user clicked OK
                        dialog.dismiss();
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        result.put(IcfConstants.MAP_AUDIO_LANG, selectedPosition);
                        // The same position indexes audioLanguages, so the label shown and the
                        // stored number refer to the same entry.
                        filtersFragment.setAudioLanguage(audioLanguages.get(selectedPosition));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void onSubtitleClicked(View view) {
        final CharSequence[] cs = subtitleLanguages.toArray(new CharSequence[subtitleLanguages.size()]);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(cs, result.get(IcfConstants.MAP_SUBTITLE), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //user clicked OK
                        dialog.dismiss();
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        result.put(IcfConstants.MAP_SUBTITLE, selectedPosition);
                        filtersFragment.setSubtitleLanguage(subtitleLanguages.get(selectedPosition));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void setFiltersClicked(View view) {
        Intent intent = new Intent();
        // The whole map goes back under EXTRA_MAP; passing it in again on the next launch
        // preselects these choices.
        intent.putExtra(IcfConstants.EXTRA_MAP, result);
        setResult(RESULT_OK, intent);
        finish();

    }

    public void resetFiltersClicked(View view) {
        // Resets result through ZalvezaUtils.initFilter, then has the fragment refresh its filter
        // text.
        ZalvezaUtils.initFilter(result);
        filtersFragment.setFilterText();
    }
}
