/*
 * Supplies the movie-specific parts of an AssetsFragment list: item lookup, first load, action bar
 * title, paging requests and the filter screen. The hosting activity is cast to ActivityHome
 * throughout, and its movie filter decides whether pages are fetched filtered or plain. Emptying
 * the list through updateFilter lets the next loadAssets call start again with populateAssets(0).
 */
package com.zalveza.android.views.fragments;

import com.zalveza.android.R;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.zalveza.android.analytics.ZalvezaAnalytics;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityHome;
import com.zalveza.android.views.activities.FilterActivity;
import com.zalveza.android.views.activities.TabFilterActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MoviesFragment extends AssetsFragment {

    public static String TAG = "MoviesFragment";

    @Override
    protected ZalvezaAsset getAssetForPosition(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected ArrayList<ZalvezaAsset> getAssets() {
        return adapter.getItems();
    }

    @Override
    protected void loadAssets() {
        // Only an empty adapter triggers a load, so returning to a tab that already holds items
        // does not fetch them again.
        if (getActivity() != null && adapter.getItems().size() <= 0) {
            populateAssets(0);
        }
    }

    @Override
    public void setActionBarTitle() {
        try {
            // Every step of the chain to the movie tab's title is null-checked; a host that is not
            // an ActivityHome throws ClassCastException, which the catch below prints.
            if (getActivity() != null && ((ActivityHome) getActivity()).getHomepage() != null
                    && ((ActivityHome) getActivity()).getHomepage().getTabs() != null
                    && ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.MOVIE_INDEX) != null
                    && ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.MOVIE_INDEX).getTitle() != null) {
                String title = ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.MOVIE_INDEX).getTitle();
                ((ActivityHome) getActivity()).getSupportActionBar()
                        .setDisplayShowTitleEnabled(true);
                ((ActivityHome) getActivity()).getSupportActionBar().setTitle(title);
                ((ActivityHome) getActivity()).getSupportActionBar()
                        .setIcon(new
                                ColorDrawable(getResources().getColor(android.R.color.transparent)));
                // The section is logged to analytics only when a title was found and shown.
                ZalvezaAnalytics.getInstance().onNavToSection(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addAssets(ArrayList<ZalvezaAsset> assets) {
        // Pages are appended to the adapter's own list rather than swapped in, so earlier pages
        // stay in place.
        if (getActivity() != null && adapter.getItems() != null) {
            adapter.getItems().addAll(assets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getAssets(String offset, String limit) {
        HashMap<String, Integer> filter = ((ActivityHome) getActivity()).getMovieFilter();
        // Only a null filter selects the plain request; an empty but non-null map still goes to
        // the filtered one.
        if (filter == null) {
            getMovieAssets(offset, limit);
        } else {
            getFilteredMovieAssets(offset, limit, filter);
        }
    }

    public void updateFilter() {
        // With the list emptied, the next loadAssets passes its size check and calls
        // populateAssets(0).
        resetPosition();
        if (getActivity() != null) {
            adapter.getItems().clear();
        }
    }

    @Override
    protected void startFilterActivity() {
        // The filter screen opens only when a non-empty movie filter and the movie facets both
        // exist; otherwise the call does nothing.
        if (getActivity() != null && ((ActivityHome) getActivity()).getMovieFilter() != null
                && !((ActivityHome) getActivity()).getMovieFilter().isEmpty()
                && ZalvezaUtils.getMovieFacet() != null) {
            // Tablets get TabFilterActivity and phones FilterActivity; the activity starts it, so
            // the result returns to the activity under FILTER_SCREEN, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), DisplayUtils.isTablet(getActivity()) ? TabFilterActivity.class : FilterActivity.class)
                            .putExtra(IcfConstants.EXTRA_MAP,
                                    ((ActivityHome) getActivity()).getMovieFilter())
                            .putExtra("ScreenName", "movies"),
                    IcfConstants.FILTER_SCREEN);
        }
    }
}
