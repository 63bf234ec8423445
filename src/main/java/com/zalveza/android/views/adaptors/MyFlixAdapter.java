/*
 * Shows bookmarked assets in a RecyclerView as cards with a title, a description and a portrait
 * poster. A tap on the card and a tap on its remove icon both go to the single OnClickListener
 * passed in. The holder tags the clicked view with an action, "open" or "close", and the adapter
 * position, and the listener reads those tags to decide what to do.
 */
package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;

public class MyFlixAdapter extends RecyclerView.Adapter<MyFlixAdapter.ViewHolder> {
    private ArrayList<BookmarkedAsset> items;
    private Context context;
    /**
     * One listener serves every row, and it receives the clicked view rather than the bookmark.
     */
    private View.OnClickListener clickListener;

    public MyFlixAdapter(Context context, ArrayList<BookmarkedAsset> items, View.OnClickListener callback, String title) {
        this.items = items;
        this.context = context;
        this.clickListener = callback;
    }

    @Override
    public MyFlixAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_flix_item, parent, false);
        // Each holder gets the listener when it is created, so rebinding only changes the
        // displayed data.
        return new ViewHolder(v, items, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every displayed field comes from the asset data of the bookmark at this position.
        ZalvezaAsset asset = items.get(position).getAsset_data();
        holder.title.setText(asset.getTitle());
        holder.description.setText(asset.getDescription());
        // The poster URL is the first poster image's link plus a size suffix built from the asset
        // image width and height dimensions, so each asset needs at least one poster image.
        ImageViewUtils.getInstance().loadImages(holder.poster,
                asset.getPosterImages().get(0).getLink() +
                        ZalvezaUtils.formatImageDimension(context.getResources().getDimension(R.dimen.asset_image_width), context.getResources().getDimension(R.dimen.asset_image_height)),
                IcfConstants.IMAGE_ORIENTATION_PORTRAIT
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        CardView cv;
        TextView title;
        TextView description;
        ImageView poster;
        ImageView close;

        private ArrayList<BookmarkedAsset> items;
        View.OnClickListener clickListener;

        public ViewHolder(View v, final ArrayList<BookmarkedAsset> items, View.OnClickListener clickListener) {
            super(v);
            view = v;
            cv = (CardView) v.findViewById(R.id.cv);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            poster = (ImageView) v.findViewById(R.id.poster);
            close = (ImageView) v.findViewById(R.id.remove);

            v.setOnClickListener(this);
            close.setOnClickListener(this);

            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // The remove icon is recognised by its id, and any other click on the card root counts
            // as open. The tags are set on the clicked view itself, so the listener must read them
            // from the view it receives.
            if (view.getId() == close.getId()) {
                view.setTag(R.id.action, "close");
            } else {
                view.setTag(R.id.action, "open");
            }
            // getAdapterPosition gives the current position after inserts or removals. It returns
            // RecyclerView.NO_POSITION (-1) while the item is being removed or before layout.
            view.setTag(R.id.position, getAdapterPosition());
            clickListener.onClick(view);
        }

    }
}
