/*
 * Shows search results as a grid of poster images and provides a Filter that runs the search.
 * performFiltering calls ApiDataManager with the query on the Filter's worker thread and keeps the
 * returned suggestions in tempSuggestions. publishResults then runs on the UI thread, replaces the
 * contents of the list shared with the ArrayAdapter, and passes the count and suggestions to the
 * SearchActivity. The context must be a SearchActivity for results to be published, and an
 * Activity for rows to be inflated.
 */
package com.zalveza.android.views.adaptors;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.SearchActivity;

import java.util.ArrayList;

public class SearchGridAdapter extends ArrayAdapter<ZalvezaAsset> implements Filterable{

    private ArrayList<ZalvezaAsset> assets;
    private int resId;
    private Context context;
    /**
     * Suggestions from the latest search that returned items and suggestions; publishResults
     * passes them to the activity.
     */
    private ArrayList<ZalvezaAsset> tempSuggestions = new ArrayList<>();
    private int imageWidth = ImageViewUtils.getInstance().getImageWidth();
    private int imageHeight = ImageViewUtils.getInstance().getImageHeight();

    public SearchGridAdapter(Context context, int resId, ArrayList<ZalvezaAsset> items) {
        super(context, resId, items);
        this.context = context;
        this.assets = items;
        this.resId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ZalvezaAsset item = assets.get(position);
        ViewHolderItem viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resId, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.image = (ImageView) row.findViewById(R.id.asset_image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            viewHolder.image.setLayoutParams(params);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) row.getTag();
        }
        // Loads an image only when the asset has at least one poster image, and always uses the
        // first one.
        if (!item.getPosterImages().isEmpty()) {
            ImageViewUtils.getInstance().loadImages
                    (viewHolder.image, item.getPosterImages().get(0).getLink() + ZalvezaUtils.formatImageDimension(imageWidth, imageHeight),
                            IcfConstants.IMAGE_ORIENTATION_PORTRAIT);
        }

        return row;
    }


    @Override
    @NonNull
    public Filter getFilter() {
        // A new Filter is made on each call, so state shared between the two phases lives in the
        // adapter's fields.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query skips the search. values stays null, so publishResults clears the
                // grid.
                String query = charSequence.toString();
                FilterResults filterresults = new FilterResults();
                if (query.length() > 0) {
                    try {
                        if (context != null) {

                            // This call runs on the Filter's worker thread, so a blocking request
                            // does not stall the UI.
                            ModelSearch results = ApiDataManager.getInstance().getSearchByQuery(query, (Activity) context);
                            // Items and suggestions must both be present. If either is missing,
                            // values stays null and the grid is cleared.
                            if (results != null && results.getItems() != null && results.getSuggestions() != null) {
                                ArrayList<ZalvezaAsset> newAssets = results.getItems();
                                // Empties the previous suggestions list before the field is
                                // pointed at the new one.
                                tempSuggestions.clear();
                                tempSuggestions = results.getSuggestions();
                                filterresults.values = newAssets;
                                filterresults.count = newAssets.size();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                return filterresults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // assets is the list handed to the ArrayAdapter constructor, so clearing and
                // refilling it changes what the grid shows. For null values the list is cleared
                // and the grid told, but there is no activity callback.
                assets.clear();
                if (filterResults.values != null) {
                    assets.addAll((ArrayList<ZalvezaAsset>) filterResults.values);
                    // The grid is refreshed before the activity receives the new count and
                    // suggestions.
                    notifyDataSetChanged();
                    ((SearchActivity) context).updateResult(filterResults.count);
                    ((SearchActivity) context).updateSuggestions(tempSuggestions);
                } else {
                    notifyDataSetChanged();
                }

            }
        };
    }

    private static class ViewHolderItem {
        private ImageView image;
    }

}
