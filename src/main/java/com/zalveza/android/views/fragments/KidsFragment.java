/*
 * Lists kids assets through the inherited AssetsFragment machinery. The inherited adapter's item
 * list is the only store of loaded assets. Loading starts from position 0 only while that list is
 * empty, and later pages are appended through addAssets. The host ActivityHome's kids filter
 * decides whether requests are filtered, and updateFilter empties the list so the next load starts
 * over.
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

public class KidsFragment extends AssetsFragment {

    public static String TAG = "KidsFragment";

    @Override
    protected void loadAssets() {

        // Skips the request when assets are already loaded, so returning to this screen does not
        // fetch page 0 again.
        if (getActivity() != null && adapter.getItems().size() <= 0) {
            populateAssets(0);
        }


    }

    @Override
    protected ArrayList<ZalvezaAsset> getAssets() {
        return adapter.getItems();
    }

    @Override
    public void setActionBarTitle() {

        try {
            // Every link from the host's homepage to the kids tab title is checked before use. A
            // missing action bar or a tab list too short for KIDS_INDEX throws and is caught
            // below.
            if (getActivity() != null && ((ActivityHome) getActivity()).getHomepage() != null
                    && ((ActivityHome) getActivity()).getHomepage().getTabs() != null &&
                    (((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.KIDS_INDEX) != null) &&
                    ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.KIDS_INDEX).getTitle() != null) {

                String title = ((ActivityHome) getActivity()).getHomepage().getTabs().get(IcfConstants.KIDS_INDEX).getTitle();

                ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
                ((ActivityHome) getActivity()).getSupportActionBar().setTitle(title);
                ((ActivityHome) getActivity()).getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

                // Reports the navigation only after the title is shown.
                ZalvezaAnalytics.getInstance().onNavToSection(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void addAssets(ArrayList<ZalvezaAsset> assets) {

        if (getActivity() != null && adapter.getItems() != null) {
            adapter.getItems().addAll(assets);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void getAssets(String start, String pageSize) {

        HashMap<String, Integer> filter = ((ActivityHome) getActivity()).getKidsFilter();

        // Only a null filter means unfiltered; an empty but non-null map still takes the filtered
        // request.
        if (filter == null) {
            getKidsAssets(start, pageSize);
        } else {
            getFilteredKidsAssets(start, pageSize, filter);
        }


    }

    @Override
    protected ZalvezaAsset getAssetForPosition(int position) {
        return adapter.getItem(position);
    }


    public void updateFilter() {

        // After clearing, loadAssets sees an empty list again and will request from position 0.
        adapter.getItems().clear();
        resetPosition();

    }

    @Override
    protected void startFilterActivity() {

        // Opens only when a non-empty kids filter and the kids facet are both available; otherwise
        // nothing happens. Because it is started from the activity, the result with request code
        // FILTER_SCREEN arrives in the activity's onActivityResult, not in this fragment's.
        if (getActivity() != null && ((ActivityHome) getActivity()).getKidsFilter() != null && !((ActivityHome) getActivity()).getKidsFilter().isEmpty() && ZalvezaUtils.getKidsFacet() != null) {

            getActivity().startActivityForResult(new Intent(getActivity(), DisplayUtils.isTablet(getActivity()) ? TabFilterActivity.class : FilterActivity.class).
                            putExtra(IcfConstants.EXTRA_MAP, ((ActivityHome) getActivity()).getKidsFilter()).
                            putExtra("ScreenName", "kids"),

                    IcfConstants.FILTER_SCREEN);
        }
    }


}
