/*
 * Drives search filtering from a SearchView. Queries of an accepted length, whether submitted or
 * typed, are logged as Answers search events and handed to the adapter's filter. The constructor
 * registers this object as the view's close listener and as the click handler of its close button,
 * and a click on that button empties the query without submitting it.
 */
package com.zalveza.android.controllers.interfaces;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.zalveza.android.R;
import com.zalveza.android.views.adaptors.SearchGridAdapter;

public class MyQueryTextListener implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener {
    private final String TAG = "MyQueryTextListener";

    private Context context;
    private SearchGridAdapter searchGridAdapter;
    private String query = "";
    private SearchView mSearchView;

    public MyQueryTextListener(Context context, SearchGridAdapter searchGridAdapter, SearchView mSearchView) {
        this.context = context;
        this.searchGridAdapter = searchGridAdapter;
        this.mSearchView = mSearchView;
        this.mSearchView.setOnCloseListener(this);

        // The close button is looked up by id and may be missing from the layout, hence the null
        // check.
        View closeButton = this.mSearchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submit accepts 1 to 29 characters; returning true marks the submit as handled. An empty
        // or 30-character query returns false and filters nothing.
        if (query.length() > 0 && query.length() < 30) {
            Toast.makeText(context, "search " + query, Toast.LENGTH_SHORT).show();

            Answers.getInstance().logSearch(new SearchEvent().putQuery(query));

            searchGridAdapter.getFilter().filter(query);
            return true;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Typing filters only from the search_char_length resource value up to 29 characters;
        // every path returns false, so the SearchView's own handling always continues.
        if (query.length() > 0 && query.length() < 30 && query.length() >= context.getResources().getInteger(R.integer.search_char_length)) {

            Answers.getInstance().logSearch(new SearchEvent().putQuery(query));

            searchGridAdapter.getFilter().filter(query);
        }


        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false leaves the SearchView's default close behavior in place.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Passing false clears the text without firing a submit.
        mSearchView.setQuery("", false);
    }
}
