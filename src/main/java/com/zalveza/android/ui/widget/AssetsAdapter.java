/*
 * Binds a list of ZalvezaAsset items to cells that each show one poster image at a fixed size.
 * getView inflates a cell once per recycled view and caches its ImageView in a ViewHolderItem
 * stored as the view's tag. It also records on the ImageView which asset id it last loaded, so an
 * unchanged cell is not reloaded. The adapter keeps the very list it was given, shared with the
 * ArrayAdapter superclass, and getItem and getItems read from that list directly.
 */
package com.zalveza.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;

public class AssetsAdapter extends ArrayAdapter<ZalvezaAsset> {
    private Context context;
    private int resId;
    private ArrayList<ZalvezaAsset> assets;
    /**
     * The poster size is read once per adapter from ImageViewUtils. It sets the cell's layout
     * params and also the size suffix of the image URL.
     */
    private int imageWidth = ImageViewUtils.getInstance().getImageWidth();
    private int imageHeight = ImageViewUtils.getInstance().getImageHeight();

    public AssetsAdapter(Context context, int resId, ArrayList<ZalvezaAsset> items) {
        super(context, resId, items);
        this.assets = items;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;

        if (position < assets.size()) {
            ZalvezaAsset asset = assets.get(position);

            if (convertView == null) {
                // The context passed to the constructor must be an Activity, because any other
                // Context fails this cast.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(resId, parent, false);

                viewHolder = new ViewHolderItem();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.asset_image);
                // Fixing the size here keeps the cell's dimensions while an image is still loading
                // or after it has been cleared.
                viewHolder.image.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            // Only reload the poster when the recycled view shows a different asset
            String tag = (String) viewHolder.image.getTag(R.id.asset);
            // The asset id is compared case-insensitively. An asset with no poster images clears
            // whatever image the recycled view last showed.
            if ((tag == null || !tag.equalsIgnoreCase(asset.getId())) && !asset.getPosterImages().isEmpty()) {
                // The URL is the first poster's link followed by the dimension string built from
                // the same width and height.
                ImageViewUtils.getInstance().loadImages(viewHolder.image, asset.getPosterImages().get(0).getLink() + ZalvezaUtils.formatImageDimension(imageWidth, imageHeight), IcfConstants.IMAGE_ORIENTATION_PORTRAIT);
                viewHolder.image.setTag(R.id.asset, asset.getId());
            } else if (asset.getPosterImages().isEmpty()) {
                Glide.with(context.getApplicationContext()).clear(viewHolder.image);
                // Resetting the tag makes a later asset with posters on this recycled view count
                // as different, so its poster is loaded.
                viewHolder.image.setTag(R.id.asset, null);
            }

        }

        return convertView;
    }

    @Nullable
    @Override
    public ZalvezaAsset getItem(int position) {
        return assets.get(position);
    }

    public ArrayList<ZalvezaAsset> getItems() {
        return assets;
    }

    private static class ViewHolderItem {
        private ImageView image;
    }

}
