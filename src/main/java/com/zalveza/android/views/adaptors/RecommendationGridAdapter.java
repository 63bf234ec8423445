/*
 * An ArrayAdapter that shows each recommended asset as a poster-image cell. Row views are recycled
 * through a holder stored in the view's tag. Each bind loads the first poster image's link with
 * the current width and height appended. setImageWidth can change the width before rows are built.
 */
package com.zalveza.android.views.adaptors;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;

public class RecommendationGridAdapter extends ArrayAdapter<ZalvezaAsset> {

    private ArrayList<ZalvezaAsset> assets;
    private Context context;
    private int resId;
    private int imageWidth = ImageViewUtils.getInstance().getImageWidth();
    private int imageHeight = ImageViewUtils.getInstance().getImageHeight();

    public RecommendationGridAdapter(Context context, int resId, ArrayList<ZalvezaAsset> rows) {
        super(context, resId, rows);
        this.assets = rows;
        this.context = context;
        this.resId = resId;
    }

    /**
     * Returns this so calls can be chained. The new width applies to layout params only for rows
     * inflated afterwards, but it goes into the URL of every later load; the height is unchanged.
     */
    public RecommendationGridAdapter setImageWidth(int width) {
        imageWidth = width;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ZalvezaAsset item = assets.get(position);
        final RecommendationGridAdapter.ViewHolderItem viewHolder;

        // A new row is built only when there is no recycled view. The fixed image size is applied
        // here, once per inflation.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resId, parent, false);

            viewHolder = new RecommendationGridAdapter.ViewHolderItem();
            viewHolder.image = (ImageView) row.findViewById(R.id.asset_image);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            viewHolder.image.setLayoutParams(params);
            row.setTag(viewHolder);
        } else {
            // A recycled row's tag holds the holder created when that row was inflated.
            viewHolder = (ViewHolderItem) row.getTag();
        }

        // A load starts only if the asset has at least one poster image and the first one has both
        // an orientation and a link; otherwise no load is made for this position.
        if (item != null && item.getPosterImages() != null && item.getPosterImages().size() > 0) {
            if (item.getPosterImages().get(0).getOrientation() != null && item.getPosterImages().get(0).getLink() != null) {
                ImageViewUtils.getInstance().loadImages(
                        viewHolder.image,
                        item.getPosterImages().get(0).getLink() + ZalvezaUtils.formatImageDimension(imageWidth, imageHeight),
                        IcfConstants.IMAGE_ORIENTATION_PORTRAIT);
            }
        }
        return row;
    }

    /**
     * Caches the image view so binding a recycled row skips findViewById.
     */
    private static class ViewHolderItem {
        private ImageView image;
    }

}
