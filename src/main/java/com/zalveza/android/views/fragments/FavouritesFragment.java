/*
 * Shows the user's bookmarked assets in a RecyclerView through MyFlixAdapter, which shares the
 * items list with this fragment. New data comes through setBookmarks, which update calls with the
 * user list titled LIST_BOOKMARK whenever RecentWatchObserver notifies. Row clicks come back
 * through onClick: "open" starts the details screen, and any other action removes the bookmark
 * through the API. After a successful removal it updates the adapter, the list and the observer's
 * favourites value, then shows a snackbar. The observer registration lasts from onCreateView until
 * onDestroyView.
 */
package com.zalveza.android.views.fragments;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.views.activities.ActivityMyFlix;
import com.zalveza.android.views.adaptors.MyFlixAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the user's bookmarked assets. While its view exists, the list is refreshed whenever
 * RecentWatchObserver notifies.
 */
public class FavouritesFragment extends Fragment implements View.OnClickListener, Observer {
    public static String TAG = "FavouritesFragment";

    //Views
    private RecyclerView recycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProgressDialog progress;
    private RecyclerView.Adapter mAdapter;
    RelativeLayout parentView;

    /**
     * The same list instance is given to the adapter, so setBookmarks changes it in place rather
     * than replacing it.
     */
    ArrayList<BookmarkedAsset> items = new ArrayList<>();
    /**
     * Row index of the latest click; the removal reply reads it from here when the reply arrives.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment registers itself with the shared observer each time its view is created,
        // and leaves it when the view is destroyed.
        View v = inflater.inflate(R.layout.fragment_recently_watched, null);
        ((ZalvezaUtils) getActivity().getApplication()).getRecentWatchObserver().addObserver(this);
        recycler = (RecyclerView) v.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);

        parentView = (RelativeLayout) v.findViewById(R.id.parent);
        layout_nca_fav = (FrameLayout) v.findViewById(R.id.layout_nca_fav);
        // One dialog is reused for every removal, showing the title being removed.
        progress = new ProgressDialog(getContext());
        mLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(mLayoutManager);
        // This fragment is passed as the click listener for the rows, and the list type tells the
        // adapter these are bookmarks.
        mAdapter = new MyFlixAdapter(getContext(), items, this, UserList.LIST_BOOKMARK);
        recycler.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The row index is stored as a view tag and parsed from its string form.
        position = Integer.parseInt(v.getTag(R.id.position).toString());
        // The comparison ignores case; any action other than "open" is treated as a removal.
        if (v.getTag(R.id.action).toString().equalsIgnoreCase("open")){
            ZalvezaUtils.startAssetDetailsActivity(getActivity(), items.get(position), false);
        } else {
            //Remove from Favourite
            progress.setMessage(getString(R.string.fav_removing, items.get(position).getAsset_data().getTitle()));
            progress.show();
            // The host must be ActivityMyFlix, since the profile and access token come from it.
            String userId = ((ActivityMyFlix) getActivity()).getProfile().getUser_id();
            String assetId = items.get(position).getAsset_data().getId();
            String token = ((ActivityMyFlix) getActivity()).getAccessToken();
            // The request is sent only when the user id, asset id and token are all non-empty;
            // otherwise the dialog is simply closed.
            if (!ZalvezaUtils.stringEmpty(userId) && !ZalvezaUtils.stringEmpty(assetId) && !ZalvezaUtils.stringEmpty(token)) {
                // Kept for the reply, which can come after the user has left this screen.
                final FragmentActivity activity = getActivity();
                ApiDataManager.getInstance().removeFromMyFavouriteList(assetId, userId, token, activity, new ICallBack() {
                    @Override
                    public void onCallBack(Object from, Object result, Object identifier) {
                        // The dialog closes on every reply; a failed removal leaves the list
                        // unchanged.
                        progress.dismiss();
                        if (identifier.equals(ApiDataManager.SUCCESS)) {

                            // The adapter is told before the list changes, and the title is read
                            // before the entry is removed.
                            mAdapter.notifyItemRemoved(position);
                            String title = items.get(position).getAsset_data().getTitle();
                            items.remove(position);
                            ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().setMyFavouriteListValue(items);
                            // The removed title is inserted in color #8D8D03 into the fav_removed
                            // HTML message, while the screen is still attached.
                            if (isAdded())
                                Snackbar.make(parentView, Html.fromHtml(getString(R.string.fav_removed, ZalvezaUtils.getColoredSpanned(title, "#8D8D03"))), Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).show();
                        }
                    }
                });
            } else {
                // Without all three values no request is sent, so nothing else happens.
                progress.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        ((ZalvezaUtils) getActivity().getApplication()).getRecentWatchObserver().deleteObserver(this);
        // This pairs with the registration in onCreateView, so a recreated view registers again
        // without adding a duplicate.
        super.onDestroyView();
    }

    /**
     * Null until onCreateView; setBookmarks checks mAdapter first because both are set in that
     * method.
     */
    private FrameLayout layout_nca_fav = null;

    public void setBookmarks(ArrayList<BookmarkedAsset> bookmarks){
        //Set Bookmarks
        items.clear();
        // The list is always replaced even when no view exists, so a later onCreateView shows the
        // latest bookmarks.
        items.addAll(bookmarks);
        if (mAdapter == null) return; // no view yet: onCreateView shows the kept items
        mAdapter.notifyDataSetChanged();
        // An empty list shows the no-content layout instead of an empty recycler.
        if (bookmarks.isEmpty()){
            layout_nca_fav.setVisibility(View.VISIBLE);
        } else {
            layout_nca_fav.setVisibility(View.GONE);
        }
    }
    @Override
    public void update(Observable observer, Object arg) {
        if (observer instanceof RecentWatchObserver){
            if (getActivity() != null && getActivity().getApplication() != null) {
                // Reads the observer's current value rather than the notification argument.
                UserListsResponse userListResponse = (((ZalvezaUtils) getActivity().getApplication()).getRecentWatchObserver().getValue());

                if (userListResponse != null && userListResponse.getUserLists() != null) {
                    for (int i = 0; i < userListResponse.getUserLists().size(); i++) {
                        // Takes the first list whose title matches case-insensitively; if none
                        // matches, the shown bookmarks stay as they were.
                        if (userListResponse.getUserLists().get(i).getTitle().equalsIgnoreCase(UserList.LIST_BOOKMARK)) {
                            setBookmarks(userListResponse.getUserLists().get(i).getAssets());
                            break;
                        }

                    }
                }
            }

        }
    }
}
