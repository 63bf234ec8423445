/*
 * The activity owns two lists, results and suggestions, and hands them to the result and
 * suggestion grid adapters. The query listener drives the result adapter, while updateResult and
 * updateSuggestions refresh the count, the no-results view and the suggestion strip. Both lists
 * and the query text are saved in the instance state. On recreation they are restored before the
 * adapters are built, so the adapters receive the saved lists.
 */
package com.zalveza.android.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.interfaces.MyQueryTextListener;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.LocaleHelper;
import com.zalveza.android.views.adaptors.SearchGridAdapter;
import com.zalveza.android.views.adaptors.SuggestionAdapter;

import java.util.ArrayList;

/**
 * Search screen: a SearchView whose queries fill a result grid and a suggestions strip through
 * SearchGridAdapter's filter, which calls back updateResult and updateSuggestions.
 */
public class SearchActivity extends AppCompatActivity {
    private ArrayList<ZalvezaAsset> results = new ArrayList<>();
    private ArrayList<ZalvezaAsset> suggestions = new ArrayList<>();
    private SuggestionAdapter suggestionAdapter;
    private TextView resultCount;
    private View noResults;
    private View suggestionsLayout;
    private SearchView searchView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        resultCount = (TextView) findViewById(R.id.tv_result_count);
        noResults = findViewById(R.id.no_search_layout);
        suggestionsLayout = findViewById(R.id.suggestions_layout);
        // Restoring happens before the adapters are created, so they get the saved lists instead
        // of the empty defaults. Both keys are written together in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey(IcfConstants.KEY_SEARCH_ASSETS)) {
            results = savedInstanceState.getParcelableArrayList(IcfConstants.KEY_SEARCH_ASSETS);
            suggestions = savedInstanceState.getParcelableArrayList(IcfConstants.KEY_SUGGESTED_ASSETS);
        }
        SearchGridAdapter searchGridAdapter = new SearchGridAdapter(this, R.layout.asset_list_item, results);
        suggestionAdapter = new SuggestionAdapter(this, R.layout.asset_list_item, suggestions);
        GridView grid = (GridView) findViewById(R.id.search_grid);
        GridView suggestionGrid = (GridView) findViewById(R.id.suggestions_grid);
        grid.setAdapter(searchGridAdapter);
        suggestionGrid.setAdapter(suggestionAdapter);
        // One listener serves both grids, since it opens whatever asset the clicked grid holds at
        // that position.
        AdapterView.OnItemClickListener openAsset = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZalvezaUtils.startAssetDetailsActivity(SearchActivity.this, (ZalvezaAsset) parent.getItemAtPosition(position), false);
            }
        };
        grid.setOnItemClickListener(openAsset);
        suggestionGrid.setOnItemClickListener(openAsset);
        // Hides the strip when there are no suggestions, including on a fresh start.
        suggestionsLayout.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);

        searchView = (SearchView) findViewById(R.id.search_view);
        // Expanded at start so the search field is open without tapping the icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new MyQueryTextListener(this, searchGridAdapter, searchView));
        if (savedInstanceState != null) {
            // Submit is false, so restoring the text does not call onQueryTextSubmit.
            searchView.setQuery(savedInstanceState.getString(IcfConstants.KEY_SEARCH_TEXT), false);
        }
    }

    /**
     * Shows the number of results, or the no-results view when there is none.
     */
    public void updateResult(int count) {
        // Example: a count of 12 shows the formatted count and hides the no-results view; a count
        // of 0 does the reverse.
        resultCount.setText(getString(R.string.txt_search_result_count, count));
        resultCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        noResults.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The adapter clears its list on the next search, so the suggestions are copied.
     */
    public void updateSuggestions(ArrayList<ZalvezaAsset> newSuggestions) {
        // Refills the same list object rather than replacing it, because suggestionAdapter was
        // built with it. A null argument empties the strip.
        suggestions.clear();
        if (newSuggestions != null) {
            suggestions.addAll(newSuggestions);
        }
        suggestionAdapter.notifyDataSetChanged();
        suggestionsLayout.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar acts like Back and returns to the previous screen.
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the lists lets a recreated activity show the same grids without searching again.
        outState.putParcelableArrayList(IcfConstants.KEY_SEARCH_ASSETS, results);
        outState.putParcelableArrayList(IcfConstants.KEY_SUGGESTED_ASSETS, suggestions);
        outState.putString(IcfConstants.KEY_SEARCH_TEXT, searchView.getQuery().toString());
        super.onSaveInstanceState(outState);
    }
}
