/*
 * An ArrayAdapter that shows each suggested asset as a fixed-size poster image. Row views are
 * recycled through a holder kept in the view's tag, and every bind loads the first poster link
 * with the image width and height appended.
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

public class SuggestionAdapter extends ArrayAdapter<ZalvezaAsset> {

    private ArrayList<ZalvezaAsset> assets;
    private Context context;
    private int resId;
    private int imageWidth = ImageViewUtils.getInstance().getImageWidth();
    private int imageHeight = ImageViewUtils.getInstance().getImageHeight();

    public SuggestionAdapter(Context context, int resId, ArrayList<ZalvezaAsset> rows) {
        super(context, resId, rows);
        this.context = context;
        this.assets = rows;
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

            // The size is set once per inflated row, so recycled rows keep it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            viewHolder.image.setLayoutParams(params);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) row.getTag();
        }
        // There is no check before loading: each asset needs at least one poster image, or get(0)
        // throws for that row.
        ImageViewUtils.getInstance().loadImages
                (viewHolder.image, item.getPosterImages().get(0).getLink() + ZalvezaUtils.formatImageDimension(imageWidth, imageHeight),
                        IcfConstants.IMAGE_ORIENTATION_PORTRAIT);

        return row;
    }

    private static class ViewHolderItem {
        private ImageView image;
    }

}
