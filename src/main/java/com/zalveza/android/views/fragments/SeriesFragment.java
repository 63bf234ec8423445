/*
 * Backs the series tab of the home screen with a list of assets that grows page by page, all held
 * in the shared adapter's item list. loadAssets requests page 0 only while that list is empty,
 * getAssets(page, size) chooses the plain or the filtered series request from the host's series
 * filter, and addAssets appends each returned page. updateFilter empties the list so loading can
 * start again, and startFilterActivity opens the filter screen. Each step reads from the host
 * activity and casts it to ActivityHome.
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

public class SeriesFragment extends AssetsFragment
{
    public static String TAG = SeriesFragment.class.getSimpleName();
    
    @Override protected void loadAssets()
    {
        // A non-empty list means a page is already loaded, so loading only starts from page 0 when
        // nothing is shown yet.
        if(getActivity() != null && adapter.getItems().size() <= 0)
            populateAssets(0);
    }

    @Override public void setActionBarTitle()
    {
        try
        {
            // Each link from the host's homepage down to the series tab's title is null-checked;
            // if any is missing, the action bar and analytics are left untouched.
            if(getActivity() != null
                && ((ActivityHome) getActivity()).getHomepage() != null
                && ((ActivityHome) getActivity()).getHomepage().getTabs() != null
                && ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.SERIES_INDEX) != null
                && ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.SERIES_INDEX).getTitle() != null)
            {
                String title = ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.SERIES_INDEX).getTitle();
                ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
                ((ActivityHome) getActivity()).getSupportActionBar().setTitle(title);
                ((ActivityHome) getActivity()).getSupportActionBar()
                        .setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                // Analytics gets the same title, and only when a title was actually shown.
                ZalvezaAnalytics.getInstance().onNavToSection(title);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override public void addAssets(ArrayList<ZalvezaAsset> assets)
    {
        if(getActivity() != null && adapter.getItems() != null)
        {
            // Pages are appended, not replaced, so the list keeps growing until updateFilter
            // clears it.
            adapter.getItems().addAll(assets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override protected void getAssets(String page, String localPageSize)
    {
        HashMap<String, Integer> filter = ((ActivityHome) getActivity()).getSeriesFilter();
        // Only a null map means no filter; an empty but non-null map still goes to the filtered
        // request.
        if(filter == null)
            getSeriesAssets(page, localPageSize);
        else
            getFilteredSeriesAssets(page, localPageSize, filter);
    }

    @Override protected ZalvezaAsset getAssetForPosition(int position)
    {
        return adapter.getItem(position);
    }

    @Override
    protected ArrayList<ZalvezaAsset> getAssets() {
        return adapter.getItems();
    }

    public void updateFilter()
    {
        // Clearing the items lets a later loadAssets call see an empty list and request page 0
        // again.
        adapter.getItems().clear();
        resetPosition();

    }
    
    @Override
    protected void startFilterActivity()
    {
        // The filter screen opens only with a non-empty series filter and an available series
        // facet. Tablets get TabFilterActivity and other devices FilterActivity. The result
        // returns to the host under the FILTER_SCREEN request code.
        if(getActivity() != null && ((ActivityHome) getActivity()).getSeriesFilter() != null
            && !((ActivityHome) getActivity()).getSeriesFilter().isEmpty() && ZalvezaUtils.getTvSeriesFacet() != null)
            getActivity().startActivityForResult(new Intent(getActivity(), DisplayUtils.isTablet(getActivity()) ? TabFilterActivity.class : FilterActivity.class)
                .putExtra(IcfConstants.EXTRA_MAP, ((ActivityHome) getActivity()).getSeriesFilter())
                .putExtra("ScreenName", "tvseries"), IcfConstants.FILTER_SCREEN);
    }
}
