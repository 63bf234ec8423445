/*
 * Shows a two-pane filter picker and returns the chosen filter indices to the caller. onCreate
 * picks a Facet from the ScreenName extra. initViews builds the lists, the adapters and the
 * incoming selection map, and populateViews fills the genre, audio and subtitle option lists and
 * shows the sections list first. Tapping a row in the left list swaps the right list's contents to
 * that filter kind and re-checks its stored index. Tapping a right row updates that kind's index,
 * and applying writes the four indices back into the map and finishes with RESULT_OK.
 */
package com.zalveza.android.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.homepage.Facet;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TabFilterActivity extends AppCompatActivity {
    /**
     * Source of the genre and language options. It stays null unless ScreenName is movies,
     * tvseries or kids (case ignored), and populateViews needs it set.
     */
    public Facet facet;
    /**
     * Row of the left list last tapped: 0 section, 1 genre, 2 audio, 3 subtitle. It decides which
     * field a tap in the right list writes to.
     */
    int primarySelection;
    /**
     * Each selected* field is a row index into its option list. For genre, audio and subtitle,
     * index 0 is the leading All entry.
     */
    int selectedSection;
    int selectedGenre;
    int selectedAudio;
    int selectedSubtitle;
    private ArrayList<String> audioLanguages;
    private ArrayList<String> subtitleLanguages;
    private ArrayList<String> genre;
    private ListView primaryList;
    private ListView secondaryList;
    private ArrayAdapter<String> primaryAdapter;
    private ArrayAdapter<String> secondaryAdapter;
    private ArrayList<ModelLanguage> languages;
    /**
     * Backing list shared with secondaryAdapter. It is cleared and refilled in place, so the
     * adapter only shows the change after notifyDataSetChanged.
     */
    private ArrayList secondaryArray;
    /**
     * Filter map keyed by the IcfConstants MAP_* names. It is taken from the launching intent when
     * present and sent back, updated, on apply.
     */
    private HashMap<String, Integer> result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tab);
        if (getIntent().hasExtra("ScreenName")) {
            String screen = getIntent().getStringExtra("ScreenName");
            if (screen.equalsIgnoreCase("movies")) {
                facet = ZalvezaUtils.getMovieFacet();
            } else if (screen.equalsIgnoreCase("tvseries")) {
                facet = ZalvezaUtils.getTvSeriesFacet();
            } else if (screen.equalsIgnoreCase("kids")) {
                facet = ZalvezaUtils.getKidsFacet();
            }
        }
        setTitle(getString(R.string.lbl_filter));
        // initViews must run first because it creates the lists and adapters that populateViews
        // fills and binds.
        initViews();
        populateViews();
    }

    private void populateViews() {
        int audioLanguageSize = facet.getAudio_languages().size();
        int subtitleLanguageSize = facet.getSubtitles_languages().size();
        int genreSize = facet.getCategories().size();
        String all = getString(R.string.lbl_all);
//        filter Start
        audioLanguages.add(all);
        for (int i = 0; i < audioLanguageSize; i++) {
            // Language codes are turned into display names by matching them against the languages
            // stored in preferences.
            audioLanguages.add(ZalvezaUtils.getLanguageName(facet.getAudio_languages().get(i).getIso_639_3(), languages));
        }
        subtitleLanguages.add(all);
        for (int i = 0; i < subtitleLanguageSize; i++) {
            subtitleLanguages.add(ZalvezaUtils.getLanguageName(facet.getSubtitles_languages().get(i).getIso_639_3(), languages));
        }

        genre.add(all);
        for (int i = 0; i < genreSize; i++) {
            genre.add(facet.getCategories().get(i).getTitle());
        }

//        filter End
        primaryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        secondaryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        primaryList.setAdapter(primaryAdapter);
        secondaryList.setAdapter(secondaryAdapter);
        primaryList.setOnItemClickListener(primaryListClickListener);
        secondaryList.setOnItemClickListener(secondaryListClickListener);
        primaryList.setSelection(0);
        // The right list opens on sections, which matches the primarySelection of 0 set in
        // setPreselection.
        secondaryArray.addAll(Arrays.asList(getResources().getStringArray(R.array.sections)));
        secondaryAdapter.notifyDataSetChanged();
        setPreselection();
    }

    private void initViews() {
        audioLanguages = new ArrayList<>();
        subtitleLanguages = new ArrayList<>();
        // Loaded here, before populateViews runs, because populateViews needs it to name the audio
        // and subtitle codes.
        languages = PreferenceUtil.getInstance().getLanguages();
        genre = new ArrayList<>();
        result = new HashMap<>();
        if (getIntent().hasExtra(IcfConstants.EXTRA_MAP)) {
            result = (HashMap) getIntent().getSerializableExtra(IcfConstants.EXTRA_MAP);
        }
        secondaryArray = new ArrayList();
        primaryList = (ListView) findViewById(R.id.primary);
        secondaryList = (ListView) findViewById(R.id.secondary);
        primaryAdapter = new ArrayAdapter<String>(this, R.layout.select_dialog_single, getResources().getStringArray(R.array.filters));
        secondaryAdapter = new ArrayAdapter<String>(this, R.layout.select_dialog_small, secondaryArray);
        // Runs before any option list is filled, so it only copies indices out of the map.
        initSelection();
    }

    private void initSelection() {
        // The map must carry all four keys, because each value is unboxed into an int.
        selectedGenre = result.get(IcfConstants.MAP_GENRE);
        selectedAudio = result.get(IcfConstants.MAP_AUDIO_LANG);
        selectedSubtitle = result.get(IcfConstants.MAP_SUBTITLE);
        selectedSection = result.get(IcfConstants.MAP_SECTION);

    }

    // Other Listeners
    AdapterView.OnItemClickListener primaryListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Remembered so that later taps in the right list update the field for this filter
            // kind.
            primarySelection = i;
            changeAdapter(i);
        }
    };

    AdapterView.OnItemClickListener secondaryListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Any primarySelection other than 0, 1 or 2 is treated as subtitles.
            if (primarySelection == 0) {
                selectedSection = i;
            } else if (primarySelection == 1) {
                selectedGenre = i;
            } else if (primarySelection == 2) {
                selectedAudio = i;
            } else {
                selectedSubtitle = i;
            }
        }
    };

    private void changeAdapter(int i) {
        // Each case swaps the right list's rows for that filter kind and refreshes the adapter. It
        // then re-checks that kind's stored index so earlier picks stay visible. Other values
        // leave the list unchanged.
        switch (i) {
            case 0:
                secondaryArray.clear();
                secondaryArray.addAll(Arrays.asList(getResources().getStringArray(R.array.sections)));
                secondaryAdapter.notifyDataSetChanged();
                setSecondarySelection(selectedSection);
                break;
            case 1:
                secondaryArray.clear();
                secondaryArray.addAll(genre);
                secondaryAdapter.notifyDataSetChanged();
                setSecondarySelection(selectedGenre);
                break;
            case 2:
                secondaryArray.clear();
                secondaryArray.addAll(audioLanguages);
                secondaryAdapter.notifyDataSetChanged();
                setSecondarySelection(selectedAudio);
                break;
            case 3:
                secondaryArray.clear();
                secondaryArray.addAll(subtitleLanguages);
                secondaryAdapter.notifyDataSetChanged();
                setSecondarySelection(selectedSubtitle);
                break;
        }
    }

    /**
     * Used for every filter kind.
     */
    private void setSecondarySelection(int position) {
        secondaryList.setItemChecked(position, true);
    }

    private void setPreselection() {
        primarySelection = 0;
        // Re-reads the same four indices that initSelection copied, so each stored choice is
        // restored before the sections row is checked.
        selectedGenre = result.get(IcfConstants.MAP_GENRE);
        selectedSection = result.get(IcfConstants.MAP_SECTION);
        selectedAudio = result.get(IcfConstants.MAP_AUDIO_LANG);
        selectedSubtitle = result.get(IcfConstants.MAP_SUBTITLE);
        // Only the section index is checked here, because the right list is showing sections.
        secondaryList.setItemChecked(selectedSection, true);

    }

    public void setFiltersClicked(View v) {
        Intent intent = new Intent();
        // Writes into the same map object received in the intent, then returns it as the result
        // extra.
        result.put(IcfConstants.MAP_SECTION, selectedSection);
        result.put(IcfConstants.MAP_GENRE, selectedGenre);
        result.put(IcfConstants.MAP_AUDIO_LANG, selectedAudio);
        result.put(IcfConstants.MAP_SUBTITLE, selectedSubtitle);
        intent.putExtra(IcfConstants.EXTRA_MAP, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void resetFiltersClicked(View v) {
        // Only resets the on-screen state. Nothing is returned until the apply button finishes the
        // activity.
        ZalvezaUtils.initFilter(result);
        selectedSection = 0;
        selectedSubtitle = 0;
        selectedAudio = 0;
        selectedGenre = 0;
        primaryList.setItemChecked(0, true);
        secondaryList.setItemChecked(0, true);
    }

}
