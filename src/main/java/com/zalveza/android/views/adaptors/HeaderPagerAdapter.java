package com.zalveza.android.views.adaptors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.controllers.interfaces.ISeasonEpisodePositionCallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;

// Adaptor for pager which displays header of home page
public class HeaderPagerAdapter extends android.support.v4.view.PagerAdapter {


    private ArrayList<HomePageTabRowItem> items;
    private int resId;
    private LayoutInflater inflater;
    private Context context;
    private int numberOfAssets;

    public HeaderPagerAdapter(Context context, LayoutInflater inflater, int resId, ArrayList<HomePageTabRowItem> listItems) {

        this.items = listItems;
        this.resId = resId;
        this.inflater = inflater;
        this.context = context;
        // This is the number of assets per page, read from resources. It must be above zero
        // because getCount divides by it.
        this.numberOfAssets = context.getResources().getInteger(R.integer.recently_watched_assets);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //Start index is computed from the number of assets per page set in resources
        int startIndex = position * numberOfAssets;

        // The page view is both added to the container and returned, which is what the identity
        // check in isViewFromObject relies on.
        View convertView = inflater.inflate(resId, null);

        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
        // The weight sum equals the page size and each item has weight 1. A short last page
        // therefore leaves empty space instead of stretching its items.
        mainLayout.setWeightSum(numberOfAssets);
        // Stops at the end of the list, so the last page may hold fewer than numberOfAssets items.
        for (int index = 0; index < numberOfAssets && startIndex + index < items.size(); index++) {
            final HomePageTabRowItem item = items.get(startIndex + index);

            View itemView = inflater.inflate(R.layout.header_pager_row_item, null);
            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            final ImageView image = (ImageView) itemView.findViewById(R.id.image);
            final TextView title = (TextView) itemView.findViewById(R.id.title);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress);


            //Title is extended with the episode title from the recently watched list
            String titleStr = item.getTitle();
            title.setText(titleStr);
            // The title first shows the plain asset title. The callback may replace it with the
            // title plus the episode title in brackets, and it stores season and episode positions
            // on the image tags. context must be an Activity for this cast.
            // The callback comes from a background thread, so the views are changed on the UI thread.
            WatchedListManager.getInstance().getEpisodeOfSeasonFromWatchRecentList((Activity) context, item.getSlug(), new ISeasonEpisodePositionCallBack() {
                @Override
                public void onCallBack(final int posOfSeason, final int posOfEpisode, final Object object) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AssetEpisode myEpisode = (AssetEpisode) object;
                            String titleStr = item.getTitle();
                            if (myEpisode != null && !ZalvezaUtils.stringEmpty(myEpisode.getTitle()))
                                titleStr += " (" + myEpisode.getTitle() + ")";
                            title.setText(titleStr);
                            image.setTag(R.id.seasonPosition, posOfSeason);
                            image.setTag(R.id.episodePosition, posOfEpisode);
                        }
                    });
                }
            });
            image.setTag(R.id.asset, item.getSlug());
            // Progress is shown relative to the item's duration.
            progressBar.setMax(item.getDuration());
            progressBar.setProgress(item.getProgress());


            ImageViewUtils.getInstance().loadImages(image, item.getImage().toString(), IcfConstants.IMAGE_ORIENTATION_LANDSCAPE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            mainLayout.addView(itemView, params);


        }
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // This is ceiling division. For example, 7 items with 3 per page gives 7/3 + 1 = 3 pages,
        // while 6 items gives 2.
        if (items.size() % numberOfAssets != 0) {
            return items.size() / numberOfAssets + 1; //Extra page for the remaining items
        } else {
            return items.size() / numberOfAssets;
        }

    }
}
