/*
 * Builds the home screen from three sources: titled grid rows from the host ActivityHome's
 * homepage, a personal recommendations row prepended when an asynchronous request returns, and a
 * recently watched pager shown as a list header. The titles and items lists are created in
 * onCreate and outlive each view, so onCreateView strips a leftover recommendations row before
 * refilling them. While its view exists, the fragment is registered with the application's
 * RecentWatchObserver. Each notification rebuilds the recently watched entries on a background
 * thread and then swaps the header on the UI thread.
 */
package com.zalveza.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.HomePageTabRowItem;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.homepage.HomepageRow;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.observers.RecentWatchObserver;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.ActivityHome;
import com.zalveza.android.views.activities.SearchActivity;
import com.zalveza.android.views.adaptors.HeaderPagerAdapter;
import com.zalveza.android.views.adaptors.HomepageAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class HomepageFragment extends Fragment implements Observer {


	public static String TAG = "HomeFragment";


	private HomepageAdapter adapter;
	private ListView listView;
	private Context context;
	/**
	 * Replaced in onCreate. Entry i here is the row shown under titles entry i.
	 */
	private ArrayList<ArrayList<HomePageTabRowItem>> items = new ArrayList<>();
	private ArrayList<String> titles;

	private ArrayList<HomePageTabRowItem> headerItems = new ArrayList<>();
	private LayoutInflater inflater;
	/**
	 * The header currently in the list, kept so it can be removed before another is added.
	 */
	private View hvRecentlyWatched = null;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.inflater = inflater;
		// The layout with a mini controller is used only when the device supports casting.
		View v = inflater
				.inflate(
						ZalvezaUtils
								.isChromeCastFeatureAvailableInThisDevice(getContext()) ? R.layout.fragment_homepage
								: R.layout.fragment_homepage_without_mini_controller, null);
		((ZalvezaUtils) getActivity().getApplication()).getRecentWatchObserver()
				.addObserver(this);

		listView = (ListView) v.findViewById(R.id.sectionedGrid_list);
		context = inflater.getContext();

		// If the user is signed out or there is no recent-watch data, the background refresh
		// leaves this empty and the header stays hidden.
		headerItems.clear();

		// titles and items outlive the view. A recommendations row left from an earlier view is
		// dropped here and is requested again below.
		if (titles != null && !titles.isEmpty()) {
			if (titles.get(0).equalsIgnoreCase(
					getString(R.string.txt_recommendation_for_you))) {
				items.remove(0);
				titles.remove(0);
			}
		}

		// Without a homepage, rows kept from a previous view, minus the recommendations row, are
		// shown as they are.
		if (((ActivityHome) getActivity()).getHomepage() != null) {
			populateRows(((ActivityHome) getActivity()).getHomepage());
		}

		adapter = new HomepageAdapter(getContext(), R.layout.row, inflater,
				titles, items);

		listView.setDividerHeight(0);
		populateRecentlyWatched();

		listView.setAdapter(adapter);

		// The recommendations row arrives later and is inserted at index 0, ahead of the homepage
		// rows.
		getUserRecommendationList();

		try {
			if (getActivity() != null && ((ActivityHome) getActivity()).getSupportActionBar() != null) {
				((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
				((ActivityHome) getActivity()).getSupportActionBar().setIcon(R.drawable.ic_toolbar_icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * All three branches compare the same count with the same threshold. The header is therefore
	 * shown exactly when there are at least recently_watched_assets entries, whatever the device
	 * or orientation.
	 */
	private void addRecentlyWatched(LayoutInflater inflater) {
		boolean added = false;
		boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		int recentAssetsSize = headerItems.size();
		// check if there are enough recently watched assets to show the header
		if (isTablet
				&& context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
				&& recentAssetsSize >= context.getResources().getInteger(
				R.integer.recently_watched_assets)) {
			added = true;
		} else if (isTablet
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& recentAssetsSize >= context.getResources().getInteger(
				R.integer.recently_watched_assets)) {
			added = true;
		} else if (!isTablet
				&& recentAssetsSize >= context.getResources().getInteger(
				R.integer.recently_watched_assets)) {
			added = true;
		}
		// Removing the earlier header first keeps repeated observer updates from stacking headers.
		// When the count falls below the threshold, the header simply disappears.
		if (hvRecentlyWatched != null && listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(hvRecentlyWatched);
		}
		if (added) {

			hvRecentlyWatched = inflater.inflate(R.layout.list_header, null);
			ViewPager headerPager = (ViewPager) hvRecentlyWatched
					.findViewById(R.id.pager);
			headerPager.setOffscreenPageLimit(1);

			// A negative margin of 5dp, converted to pixels, makes neighbouring pages overlap
			// slightly.
			headerPager.setPageMargin((int) DisplayUtils.convertDpToPixel(-5,
					inflater.getContext()));

			listView.addHeaderView(hvRecentlyWatched);
			headerPager.setAdapter(new HeaderPagerAdapter(context, inflater,
					R.layout.header_pager_row, headerItems));
		}

		// The adapter is set again after the header change, so the list is rebuilt with its
		// current headers.
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroyView() {
		// The observer added in onCreateView leaves with the view it refreshes.
		((ZalvezaUtils) getActivity().getApplication()).getRecentWatchObserver()
				.deleteObserver(this);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance, so the rows survive while the view is destroyed and
		// recreated.
		titles = new ArrayList<>();
		items = new ArrayList<>();
		headerItems = new ArrayList<>();
		setHasOptionsMenu(true);
	}

	/**
	 * Runs off the UI thread. Only for a signed-in user with a response does it rebuild
	 * headerItems, from every user list titled RECENTLY_WATCHED, ignoring case. The header update
	 * is then posted to the UI thread even when nothing was rebuilt. If the activity is gone, the
	 * thread ends without touching the view.
	 */
	private void populateRecentlyWatched() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(getActivity()!=null && getActivity().getApplication()!=null) {
					UserListsResponse response = ((ZalvezaUtils) getActivity()
							.getApplication()).getRecentWatchObserver().getValue();
					if (response != null && PreferenceUtil.getInstance().getUserSignInState()) {
						ArrayList<UserList> userLists = response.getUserLists();
						ArrayList<HomePageTabRowItem> listItems = new ArrayList<>();
						for (int i = 0; i < userLists.size(); i++) {
							if (userLists.get(i).getTitle()
									.equalsIgnoreCase(IcfConstants.RECENTLY_WATCHED)) {
								UserList userList = userLists.get(i);
								for (int j = 0; j < userList.getAssets().size(); j++) {
									BookmarkedAsset item = userList.getAssets().get(j);
									// An entry without asset data has nothing to show.
									if (item.getAsset_data() == null) continue;
									HomePageTabRowItem rowItem = new HomePageTabRowItem();
									rowItem.setTitle(item.getAsset_data().getTitle());
									// Duration comes from the first video and stays 0 when there
									// are no videos; progress is set only when a video exists.
									int duration = 0;
									if (item.getAsset_data() != null
											&& item.getAsset_data().getVideos()
											.size() > 0) {
										duration = item.getAsset_data().getVideos()
												.get(0).getDuration();
										rowItem.setProgress(item.getProgress());
									}
									rowItem.setDuration(duration);
									// Prefers the first background image, falls back to the first
									// poster image, and stays empty when neither exists.
									String src = "";
									if (item.getAsset_data().getBackgroundImages().size() > 0) {
										src = item.getAsset_data()
												.getBackgroundImages().get(0).getLink();
									} else if (!item.getAsset_data()
											.getPosterImages().isEmpty()) {
										src = item.getAsset_data().getPosterImages()
												.get(0).getLink();
									}
									rowItem.setImage(src);
									rowItem.setSlug(item.getAsset_data().getSlug());
									listItems.add(rowItem);
								}
							}
						}
						// Cleared and refilled in one step, after every entry has been built.
						headerItems.clear();
						headerItems.addAll(new ArrayList<>(listItems));
					}
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addRecentlyWatched(inflater);
							}
						});
					}
				}
			}
		}).start();

	}

	/**
	 * Asks for 18 recommendations for the stored profile. Nothing is requested when the fragment
	 * is detached or the profile has no user id.
	 */
	private void getUserRecommendationList() {

		UserProfile profile = PreferenceUtil.getInstance().getUserProfile();

		if (isAdded() && getActivity() != null && profile != null
				&& !ZalvezaUtils.stringEmpty(profile.getUser_id())) {

			ApiDataManager.getInstance().getUserRecommendationsList(
					profile.getUser_id(), 18, getActivity(), new ICallBack() {
						@Override
						public void onCallBack(Object caller, Object data,
											   Object action) {

							try {

								if (action.equals(ApiDataManager.SUCCESS)) {

									ArrayList<ZalvezaAsset> items = (ArrayList<ZalvezaAsset>) data;
									// Trims the response to a multiple of 3 by dropping entries
									// from the end. For example, 17 items give n = 2, leaving 15,
									// while 18 items stay as they are.
									int n = items.size() % 3;

									if (n != 0) {
										for (int i = n; i > 0; i--) {
											items.remove(items.size() - 1);
										}
									}

									// map the recommended assets to homepage row items
									ArrayList<HomePageTabRowItem> listItems = new ArrayList<>();
									for (int j = 0; j < items.size(); j++) {

										ZalvezaAsset item = items.get(j);

										HomePageTabRowItem rowItem = new HomePageTabRowItem();
										rowItem.setTitle(item.getTitle());
										int duration = 0;
										if (item.getVideos() != null
												&& item.getVideos().size() > 0) {
											duration = item.getVideos().get(0).getDuration();
										}
										rowItem.setDuration(duration);
										// Uses the first poster link. An asset without posters
										// throws here, and the catch below then drops the whole
										// row.
										String src = item.getPosterImages().get(0).getLink();

										rowItem.setImage(src);
										rowItem.setSlug(item.getSlug());

										listItems.add(rowItem);
									}
									// A response arriving after the fragment detaches is dropped.
									// Inserting into items and titles at the same index keeps them
									// aligned, and this title is what onCreateView matches to
									// remove the row from the next view.
									if (adapter != null && getActivity() != null && isAdded()) {
										HomepageFragment.this.items.add(0,
												listItems);
										HomepageFragment.this.titles.add(0,
												getString(R.string.txt_recommendation_for_you));
										HomepageFragment.this.adapter
												.notifyDataSetChanged();

									}
								}

							} catch (Exception e) {
								e.printStackTrace();

							}

						}

					});
		}

	}

	private void populateRows(Homepage homepage) {

		// Rebuilds both lists from scratch, which also drops any recommendations row; the rows
		// come from the tab at HOME_INDEX.
		items.clear();
		titles.clear();
		for (int structureNo = 0; structureNo < homepage.getTabs()
				.get(IcfConstants.HOME_INDEX).getRows().size(); structureNo++) {
			HomepageRow row = homepage.getTabs().get(IcfConstants.HOME_INDEX)
					.getRows().get(structureNo);

			// rows are shown as a grid, so keep the number of items
			// a multiple of 3
			if (row.getItems().size() >= 3) {
				// Rows with fewer than 3 items are skipped along with their titles. Larger rows
				// are trimmed from the end, so 8 items keep 6 and 9 keep all 9.
				int n = row.getItems().size() % 3;

				if (n != 0) {

					for (int i = n; i > 0; i--) {
						row.getItems().remove(row.getItems().size() - 1);
					}
				}

				items.add(new ArrayList<>(row.getItems()));
				titles.add(row.getTitle());
			}
		}

		// If Adapter not null then inform
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.homepage_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Search opens SearchActivity and consumes the event; other items get the default
		// handling.
		switch (item.getItemId()) {
			case R.id.action_search:
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only RecentWatchObserver notifications trigger a refresh. The data argument is ignored,
		// and the current value is read again on the background thread.
		if (observable instanceof RecentWatchObserver) {
			populateRecentlyWatched();
		}
	}


}
