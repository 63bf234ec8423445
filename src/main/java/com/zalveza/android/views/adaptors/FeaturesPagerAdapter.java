/*
 * Supplies a ViewPager with one inflated page per position, filling its title and description
 * views from the two arrays at that index. Each page view is also the key object the pager tracks:
 * instantiateItem adds and returns it, destroyItem removes it, and isViewFromObject compares the
 * two by identity.
 */
package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveza.android.R;

/**
 * One page per app feature: its title above its description.
 */
public class FeaturesPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final String[] titles;
    private final String[] descriptions;

    public FeaturesPagerAdapter(Context context, String[] titles, String[] descriptions) {
        this.mContext = context;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so descriptions needs at least as many entries, or
        // instantiateItem throws ArrayIndexOutOfBoundsException for the later pages.
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_feature_page, container, false);
        ((TextView) page.findViewById(R.id.tv_feature_title)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.tv_feature_description)).setText(descriptions[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
