/*
 * Builds the home page as a vertical list of rows, each with a header text and a horizontal
 * ViewPager of that row's items. titles and items are parallel lists indexed by row position. A
 * PagerAdapter is created once per title and cached. When a row view is recycled, its pager gets
 * back the same adapter and, through getPreviousPosn, its earlier page.
 */
package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomepageAdapter extends ArrayAdapter<String> {

    ArrayList<String> titles;
    ArrayList<ArrayList<HomePageTabRowItem>> items;
    private int resId;
    LayoutInflater inflater;
    /**
     * Cache of pager adapters keyed by row title. Rows with equal titles share one adapter, built
     * from the first such row's items.
     */
    HashMap<String, android.support.v4.view.PagerAdapter> adapters;
    private Context context;

    public HomepageAdapter(Context context, int resource, LayoutInflater inflater, ArrayList<String> titles, ArrayList<ArrayList<HomePageTabRowItem>> items) {
        super(context, resource, titles);
        this.context = context;
        this.resId = resource;
        this.titles = titles;
        this.items = items;
        this.inflater = inflater;
        adapters = new HashMap<>();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String title = titles.get(position);
        ArrayList<HomePageTabRowItem> rowItems = items.get(position);
        ViewHolderItem viewHolder;


        if (convertView == null) {
            convertView = inflater.inflate(resId, null);
            viewHolder = new ViewHolderItem();

            viewHolder.pager = (ViewPager) convertView.findViewById(R.id.pager);
            viewHolder.text = (TextView) convertView.findViewById(R.id.header);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The pager height is fixed to the image height reported by ImageViewUtils instead of
            // wrapping its content.
            params.height = ImageViewUtils.getInstance().getImageHeight();
            viewHolder.pager.setLayoutParams(params);
            // When the saved app language equals "ara", ignoring case, the pager is mirrored by a
            // 180-degree rotation about its vertical axis. This is set only when the view is
            // inflated, so a recycled view keeps it.
            if (PreferenceUtil.getInstance().getCurrentAppLanguage().equalsIgnoreCase("ara"))
                viewHolder.pager.setRotationY(180);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        viewHolder.text.setText(title);
        // Keeps one page on each side of the current page alive.
        viewHolder.pager.setOffscreenPageLimit(1);

        PagerAdapter pagerAdapter;
        if (adapters.get(title) == null) {
            pagerAdapter = new PagerAdapter(context, R.layout.pager_row, inflater,title, rowItems);
            adapters.put(title, pagerAdapter);
        } else {
            pagerAdapter = (PagerAdapter) adapters.get(title);
        }
        viewHolder.pager.setAdapter(pagerAdapter);
        // The adapter is shared across recycled views, so this re-links it to whichever pager now
        // shows the row.
        pagerAdapter.setPager(viewHolder.pager);
        // A value of -1 means no earlier page was recorded, so the pager stays on its default
        // page.
        if (pagerAdapter.getPreviousPosn() != -1) {
            viewHolder.pager.setCurrentItem(pagerAdapter.getPreviousPosn());
        }

        // A negative margin of -2 dp, converted to pixels, makes neighbouring pages overlap
        // slightly.
        viewHolder.pager.setPageMargin((int) DisplayUtils.convertDpToPixel(-2, getContext()));
        return convertView;
    }

    private static class ViewHolderItem {
        private TextView text;
        private ViewPager pager;
    }

    @Override
    public int getCount() {
        // Rows are counted from items, not from the titles given to ArrayAdapter, so both lists
        // must have the same length.
        return items.size();
    }

}
