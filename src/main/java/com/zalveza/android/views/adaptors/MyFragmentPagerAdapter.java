package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalveza.android.R;
import com.zalveza.android.views.fragments.FavouritesFragment;
import com.zalveza.android.views.fragments.RecentlyWatchedFragment;

/**
 * Adaptor for fragment used to display favourites/recently watched Assets
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fragment references
     */
    RecentlyWatchedFragment rwFragment;
    FavouritesFragment favouritesFragment;
    /**
     * Context passed during initialization
     */
    Context context;
    /**
     * FragmentManager reference
     */
    FragmentManager fm;

    public RecentlyWatchedFragment getRwFragment() {
        return rwFragment;
    }

    public FavouritesFragment getFavouritesFragment() {
        return favouritesFragment;
    }

    public MyFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.fm = fm;
        // loadFragments runs after fm is set, because it looks fragments up through fm.
        loadFragments();
        this.context = context;
    }

    /**
     * Instantiate fragment if they are not already initialized
     */
    private void loadFragments() {
        // Fragments already held by the FragmentManager, for example after recreation, are reused.
        // The getters then return the instances on screen rather than new detached ones.
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
        String rwTag = "android:switcher:" + R.id.vpPager + ":0", favTag = "android:switcher:" + R.id.vpPager + ":1";
        rwFragment = (fm.findFragmentByTag(rwTag) == null ? new RecentlyWatchedFragment() : (RecentlyWatchedFragment) fm.findFragmentByTag(rwTag));
        favouritesFragment = (fm.findFragmentByTag(favTag) == null ? new FavouritesFragment() : (FavouritesFragment) fm.findFragmentByTag(favTag));
    }

    @Override
    public Fragment getItem(int i) {
        // Only positions 0 and 1 exist, matching getCount.
        switch (i) {
            case 0:
                return rwFragment;
            case 1:
                return favouritesFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same order as getItem.
        switch (position) {
            case 0:
                return context.getString(R.string.txt_recently_watched);
            case 1:
                return context.getString(R.string.txt_favourites);

            default:
                return "";
        }
    }
}
