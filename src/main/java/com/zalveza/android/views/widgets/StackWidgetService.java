/*
 * RemoteViewsService whose factory fills a collection widget with the assets of the user's
 * bookmark list. onDataSetChanged reads the stored profile and access token, fetches the user's
 * lists synchronously, and keeps the assets of every list titled like UserList.LIST_BOOKMARK.
 * getViewAt then builds each cell with a title, a poster and a fill-in intent carrying the
 * WidgetItem. The items list is read by getCount and getViewAt and is replaced only at the end of
 * each reload.
 */
package com.zalveza.android.views.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

import java.util.ArrayList;

/**
 * Feeds the grid of LatestAdditionWidgetProvider with the latest additions to the signed-in
 * user's list (bookmarks), fetched with ApiHelper.getUserListForWidgets on the binder thread.
 */
public class StackWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext());
    }

    static class StackRemoteViewsFactory implements RemoteViewsFactory {
        private final Context context;
        final ArrayList<WidgetItem> items = new ArrayList<>();

        StackRemoteViewsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            // Runs on a binder thread, so the blocking request is allowed here.
            ArrayList<WidgetItem> loaded = new ArrayList<>();
            UserProfile profile = PreferenceUtil.getInstance().getUserProfile();
            String token = PreferenceUtil.getInstance().getAccessToken();
            // Without a profile, a user id or a token, nothing is requested and items ends up
            // empty, so a signed-out user sees an empty widget.
            if (profile != null && !ZalvezaUtils.stringEmpty(profile.getUser_id()) && !ZalvezaUtils.stringEmpty(token)) {
                try {
                    UserListsResponse response = ApiHelper.getInstance(context).getUserListForWidgets(profile.getUser_id(), token);
                    if (response != null && response.getUserLists() != null) {
                        for (UserList list : response.getUserLists()) {
                            // Title matching ignores case, and if several lists match, the assets
                            // of all of them are added in the order the server returns them.
                            if (list.getTitle().equalsIgnoreCase(UserList.LIST_BOOKMARK) && list.getAssets() != null) {
                                for (BookmarkedAsset asset : list.getAssets()) {
                                    loaded.add(new WidgetItem(asset.getAsset_data()));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the request or parsing is only logged; assets collected
                    // before it are still used.
                    e.printStackTrace();
                }
            }
            // Old items are replaced even after a failure, so an error leaves the widget with the
            // partial or empty list rather than the previous cells.
            items.clear();
            items.addAll(loaded);
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_item);
            // A position past the end of items gets a blank cell instead of an
            // IndexOutOfBoundsException.
            if (position >= items.size()) {
                return rv;
            }
            ZalvezaAsset asset = items.get(position).item;
            rv.setTextViewText(R.id.widget_item_title, asset.getTitle());
            try {
                // submit().get() blocks until Glide has loaded the poster at the size given by the
                // two dimension resources. An empty poster list or a load failure is caught, and
                // the cell is then left without an image.
                Bitmap poster = Glide.with(context).asBitmap().load(asset.getPosterImages().get(0).getLink()
                        + ZalvezaUtils.formatImageDimension(context.getResources().getDimension(R.dimen.asset_image_width),
                        context.getResources().getDimension(R.dimen.asset_image_height))).submit().get();
                rv.setImageViewBitmap(R.id.widget_item_image, poster);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle extras = new Bundle();
            extras.putParcelable(LatestAdditionWidgetProvider.EXTRA_ITEM, items.get(position));
            // Only the fill-in extras are set here; the platform merges them into the widget's
            // pending intent template, so the click handler finds the item in the bundle under
            // "SelectedItem".
            rv.setOnClickFillInIntent(R.id.widget_item, new Intent().putExtra("SelectedItem", extras));
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and hasStableIds is false, so the host does not match cells
            // to assets across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
