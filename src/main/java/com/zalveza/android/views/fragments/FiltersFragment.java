/*
 * Shows the host FilterActivity's current filter choices in four labels: section, genre, audio
 * language and subtitles. onCreateView inflates the layout, binds the labels and then fills them
 * from the host's filter map. Each label has a text setter and a position setter. The position
 * setters look the text up in a list held by the host, or in the sections string array for the
 * section label. Every setter writes to a bound label, so none may run before initViews.
 */
package com.zalveza.android.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.FilterActivity;

import java.util.ArrayList;

public class FiltersFragment extends Fragment {

    public static String TAG = "FiltersFragment";


    private TextView sectionTxt;
    private TextView genreTxt;
    private TextView audioLanguageTxt;
    private TextView subtitlesTxt;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filters_fragment, null);
        initViews(view);
        // Must follow initViews, because each setter writes to a label bound there. The host must
        // be a FilterActivity or the cast throws.
        setFilterText();
        return view;
    }

    private void initViews(View root) {
        sectionTxt = (TextView) root.findViewById(R.id.section_txt);
        genreTxt = (TextView) root.findViewById(R.id.genre_txt);
        audioLanguageTxt = (TextView) root.findViewById(R.id.audio_txt);
        subtitlesTxt = (TextView) root.findViewById(R.id.subtitle_txt);

    }

    public void setFilterText() {
        // Which setter overload runs depends on the value type of the host's filter map.
        setGenre(((FilterActivity) getActivity()).getFilter().get(IcfConstants.MAP_GENRE));
        setAudioLanguage(((FilterActivity) getActivity()).getFilter().get(IcfConstants.MAP_AUDIO_LANG));
        setSubtitleLanguage(((FilterActivity) getActivity()).getFilter().get(IcfConstants.MAP_SUBTITLE));
        setSection(((FilterActivity) getActivity()).getFilter().get(IcfConstants.MAP_SECTION));

    }


    public void setGenre(String genre) {
        genreTxt.setText(genre);
    }

    /**
     * A position at or past the end of the host's genre list leaves the label unchanged; with
     * three genres, position 3 is ignored. Failures, such as a host that is not a FilterActivity,
     * are caught and printed.
     */
    public void setGenre(int position) {
        try {
            ArrayList<String> listGenres = ((FilterActivity) getActivity()).getGenre();
            if (position < listGenres.size()) {
                genreTxt.setText(listGenres.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAudioLanguage(String language) {
        audioLanguageTxt.setText(language);
    }

    /**
     * Same bounded lookup as setGenre(int), against the host's audio language list.
     */
    public void setAudioLanguage(int position) {
        try {
            ArrayList<String> listLanguages = ((FilterActivity) getActivity()).getAudioLanguages();
            if (position < listLanguages.size()) {
                audioLanguageTxt.setText(listLanguages.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setSubtitleLanguage(String subtitle) {
        subtitlesTxt.setText(subtitle);
    }

    /**
     * Same bounded lookup, against the host's subtitle language list.
     */
    public void setSubtitleLanguage(int position) {
        try {
            ArrayList<String> listSubtitles = ((FilterActivity) getActivity()).getSubtitleLanguages();
            if (position < listSubtitles.size()) {
                subtitlesTxt.setText(listSubtitles.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSection(String section) {
        sectionTxt.setText(section);
    }

    /**
     * Reads the sections string array from resources, so it needs no host lists, but it has no
     * catch and any failure propagates.
     */
    public void setSection(int position) {

        String[] listSections = getContext().getResources().getStringArray(R.array.sections);
        if (position < listSections.length) {
            sectionTxt.setText(listSections[position]);
        }

    }

}
