/*
 * Pages a flat list of home-page row items into a ViewPager, with each page showing up to
 * numberOfAssets image tiles in one row. getCount rounds the item count up to whole pages, and
 * instantiateItem inflates a page and fills it with the matching slice of items. Each tile loads
 * its image at the shared width and height, and a tap opens the details screen for the tile's
 * slug. setPager attaches a listener that records the last settled page in prevPosn, which
 * getPreviousPosn returns. The context must be an Activity, because the click handler casts it to
 * one.
 */
package com.zalveza.android.views.adaptors;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;

public class PagerAdapter extends android.support.v4.view.PagerAdapter {

    private ArrayList<HomePageTabRowItem> items;
    private Context context;
    private int resId;
    private LayoutInflater inflater;
    private String title;
    private ViewPager pager;
    /**
     * Stays -1 until the listener installed by setPager reports a page.
     */
    private int prevPosn = -1;
    private int numberOfAssets;
    /**
     * Width and height are read once, when the adapter is built. They set each tile's layout size
     * and are also appended to the image URL, so the requested image matches the tile.
     */
    private int imageWidth = ImageViewUtils.getInstance().getImageWidth();
    private int imageHeight = ImageViewUtils.getInstance().getImageHeight();

    public PagerAdapter(Context context, int resource, LayoutInflater inflater, String title,
                        ArrayList<HomePageTabRowItem> items) {
        super();
        this.context = context;
        this.resId = resource;
        this.items = items;
        this.inflater = inflater;
        this.title = title;
        // Tiles per page; getCount and instantiateItem both divide the list by this value.
        numberOfAssets = context.getResources().getInteger(R.integer.num_of_colums);
    }

    public int getPreviousPosn() {
        return prevPosn;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any page-change listener already set on the pager.
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                prevPosn = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // An offset of 0 means the page has come to rest, so mid-drag positions are not
                // recorded.
                if (positionOffset == 0) {
                    prevPosn = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Index of this page's first item; with 4 tiles per page, page 2 starts at item 8.
        int i = position * numberOfAssets;
        // Inflating with a null parent drops the layout root's own layout params; the page is
        // attached to the container further down.
        View page = inflater.inflate(resId, null);
        LinearLayout root = (LinearLayout) page.findViewById(R.id.main_container);
        root.setWeightSum(numberOfAssets);
        root.setGravity(Gravity.LEFT);

        // Stops at the tile count or the end of the list. With 10 items and 4 per page, page 2
        // gets only items 8 and 9.
        for (int ii = 0; ii < numberOfAssets && (i + ii) < items.size(); ++ii) {

            ImageView asset = new ImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            // Margins go on the top, right and bottom, with none on the left.
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.assets_margin),
                    (int) context.getResources().getDimension(R.dimen.assets_margin),
                    (int) context.getResources().getDimension(R.dimen.assets_margin));

            asset.setLayoutParams(params);
            asset.setScaleType(ImageView.ScaleType.CENTER_CROP);

            asset.setBackgroundColor(context.getResources().getColor(R.color.black));

            // When the app language is "ara", a 180-degree turn around the Y axis mirrors the tile
            // horizontally.
            if (PreferenceUtil.getInstance().getCurrentAppLanguage().equalsIgnoreCase("ara")) {
                asset.setRotationY(180);
            }

            HomePageTabRowItem item = items.get(i + ii);
            // The slug is stored on the view itself, so the click handler reads it from whichever
            // view was tapped.
            asset.setTag(R.id.asset, item.getSlug());

            ImageViewUtils.getInstance().loadImages
                    (asset,
                            item.getImage().toString() + ZalvezaUtils.formatImageDimension(imageWidth, imageHeight),
                            IcfConstants.IMAGE_ORIENTATION_PORTRAIT);

            asset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen gets a fresh item that carries only the slug.
                    HomePageTabRowItem item = new HomePageTabRowItem();
                    item.setSlug((String) v.getTag(R.id.asset));
                    ZalvezaUtils.startAssetDetailsActivity((Activity) context, item, false);
                }
            });
            root.addView(asset);
        }
        // The page view is also the key object, which isViewFromObject compares by identity.
        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        // Ceiling division. 10 items at 4 per page gives 2 remainder 2, so 3 pages; 8 items gives
        // exactly 2; an empty list gives 0.
        return ((items.size() % numberOfAssets) != 0) ? ((items.size() / numberOfAssets) + 1)
                : (items.size() / numberOfAssets);
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return (view == item);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the key.
        container.removeView((View) object);
    }
}
