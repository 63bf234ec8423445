/*
 * Lists the user's recently watched assets and lets each row be opened or removed from the
 * server-side list. setRecentlyWatched fills a list that the adapter shares, and onClick reads a
 * row's position and action from tags on the clicked view. Removal shows a progress dialog and
 * calls ApiDataManager. On success it drops the row, toggles the empty-state layout, pushes the
 * list to the application's recent-watch observer and confirms with a snackbar.
 */
package com.zalveza.android.views.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.views.adaptors.MyFlixAdapter;

import java.util.ArrayList;

/**
 * The fragment is passed to the adapter as the click listener, so row clicks arrive in onClick.
 */
public class RecentlyWatchedFragment extends Fragment
        implements View.OnClickListener {

    public static String TAG = "RecentlyWatchedFragment";

    private RecyclerView recycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private ProgressDialog progress;
    /**
     * The clicked row's index is kept in a field, and the removal callback reads it when the reply
     * arrives.
     */
    private int position;
    private RelativeLayout parentView;
    /**
     * Owned by this fragment and shared with the adapter.
     */
    ArrayList<BookmarkedAsset> items = new ArrayList<>();
    private FrameLayout layout_nca_recently = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout parameters from a container are applied to the
        // root.
        View v = inflater.inflate(R.layout.fragment_recently_watched, null);

        recycler = (RecyclerView) v.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        // One progress dialog is created per view and reused for every removal.
        progress = new ProgressDialog(getContext());
        parentView = (RelativeLayout)v.findViewById(R.id.parent);
        layout_nca_recently = (FrameLayout) v.findViewById(R.id.layout_nca_recently);

        mLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(mLayoutManager);
        // The adapter is given this exact list. Later updates mutate it in place rather than
        // reassigning it, so the adapter keeps seeing the same list, also one set before this view.
        mAdapter = new MyFlixAdapter(getContext(), items,
                this, UserList.LIST_RECENTLY_WATCHED);
        recycler.setAdapter(mAdapter);

        return v;
    }

    /**
     * An empty playlist shows the empty-state layout. Before the view exists only the items are kept.
     */
    public void setRecentlyWatched(
            @NonNull ArrayList<BookmarkedAsset> remotePlaylist) {
        items.clear();
        items.addAll(remotePlaylist);
        if (mAdapter == null) return; // no view yet: onCreateView shows the kept items
        mAdapter.notifyDataSetChanged();
        if(remotePlaylist.isEmpty())
            layout_nca_recently.setVisibility(View.VISIBLE);
        else
            layout_nca_recently.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any action other than "open", in any letter case, means remove.
        position = Integer.parseInt(v.getTag(R.id.position).toString());
        if (v.getTag(R.id.action).toString().equalsIgnoreCase("open")) {
            ZalvezaUtils.startAssetDetailsActivity(getActivity(), items.get(position), false);
        } else {
            // The message names the asset being removed, read before the request starts.
            progress.setMessage(getString(R.string.recently_removing, items.get(position).
                    getAsset_data().getTitle()));
            progress.show();
            String token = PreferenceUtil.getInstance().getAccessToken();
            String user_id = PreferenceUtil.getInstance().getUserProfile().getUser_id();
            String asset_id = items.get(position).getAsset_data().getId();

            // If the token, user id or asset id is empty, the request is skipped and the else
            // branch only closes the progress dialog.
            if (!ZalvezaUtils.stringEmpty(token) && !ZalvezaUtils.stringEmpty(user_id)
                    && !ZalvezaUtils.stringEmpty(asset_id)) {
                // Kept for the reply, which can come after the user has left this screen.
                final FragmentActivity activity = getActivity();
                ApiDataManager.getInstance().removeFromWatchList(user_id, asset_id, token,
                        activity, new ICallBack() {
                            @Override
                            public void onCallBack(Object ref, Object data, Object action) {
                                // The dialog closes on every reply, success or not; only success
                                // changes the list.
                                progress.dismiss();
                                if (action.equals(ApiDataManager.SUCCESS)) {
                                    // The title is read before the item is removed from the shared
                                    // list, so the snackbar can still name it.
                                    mAdapter.notifyItemRemoved(position);
                                    String title =
                                            items.get(position).getAsset_data().getTitle();
                                    items.remove(position);
                                    if(items.isEmpty())
                                        layout_nca_recently.setVisibility(View.VISIBLE);
                                    else
                                        layout_nca_recently.setVisibility(View.GONE);

                                    ((ZalvezaUtils)activity.getApplication())
                                            .getRecentWatchObserver()
                                            .setRecentlyWatchedListValue(items);

                                    // The message needs the screen still attached.
                                    if (isAdded())
                                        ZalvezaUtils.showSnackBar(parentView,
                                                Html.fromHtml(getString(R.string.recently_removed,
                                                        ZalvezaUtils.getColoredSpanned(title,
                                                                "#8D8D03"))));
                                }

                            }
                        });
            } else {
                progress.dismiss();
            }


        }
    }
}
