/*
 * Lists the downloaded videos that DownloadManager reports and lets the user delete them or play
 * one from local storage. The RecyclerView shows a two-column grid on a tablet in landscape and a
 * vertical list otherwise. The adapter reports "delete" and "play" requests back through
 * onCallBack. Deletion happens either through the edit menu toggle plus btn_delete, or through a
 * per-item confirmation dialog. After any deletion the list is re-read from DownloadManager and a
 * new adapter is built, so downloadedList and mAdapter are always replaced together. Between
 * onStart and onStop the activity listens for connectivity changes and, on reconnect, offers a
 * restart through SplashActivity.
 */
package com.zalveza.android.views.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.DisplayUtils;
import com.zalveza.android.controllers.utils.DownloadManager;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PlayerAdaptor;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.models.PlayerAsset;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.utilities.StartActivitiesUtils;
import com.zalveza.android.videoplayer.enumeration.VideoCategory;
import com.zalveza.android.videoplayer.enumeration.VideoStream;
import com.zalveza.android.videoplayer.enumeration.VideoType;
import com.zalveza.android.views.adaptors.AdapterOfflineDownload;
import com.zalveza.android.views.dialogs.DialogsManager;
import com.zplesac.connectionbuddy.ConnectionBuddy;
import com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener;
import com.zplesac.connectionbuddy.models.ConnectivityEvent;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener, connectivity listener and adapter callback, so the
 * adapter and ConnectionBuddy both call back into this instance.
 */
public class ActivityOfflineDownloads extends BaseFragmentActivity implements
		View.OnClickListener, ConnectivityChangeListener, ICallBack {

	private RecyclerView recyclerView;
	private Button btn_delete;
	/**
	 * iCallBack, iOnClickListener and mActivity all point at this activity; they exist so
	 * anonymous dialog callbacks, where "this" means the callback, can still reach the activity.
	 */
	private ICallBack iCallBack;
	private View.OnClickListener iOnClickListener;
	private AdapterOfflineDownload mAdapter;
	private FragmentActivity mActivity = null;
	/**
	 * The list is replaced, not mutated, after each deletion, and each replacement gets a new
	 * adapter, so the adapter never holds a list other than this one.
	 */
	private ArrayList<ModelDownloadedAsset> downloadedList = new ArrayList<>();
	private LinearLayout ll_screen_containers;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_download, menu);

		// Checked only when the menu is created, so the edit item is disabled if there was nothing
		// downloaded at that moment.
		if (downloadedList.isEmpty()) {

			final MenuItem action_edit = menu.findItem(R.id.action_edit);

			if (action_edit != null) {
				action_edit.setIcon(R.drawable.ic_mode_edit_disable);
				action_edit.setEnabled(false);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_edit:

			// Flipping the adapter's delete mode and redrawing every row lets rows show or hide
			// their selection controls; btn_delete is flipped in the same step so its visibility
			// follows the mode.
			mAdapter.setDeleteActive(!mAdapter.isDeleteActive());
			mAdapter.notifyDataSetChanged();
			if (btn_delete.getVisibility() == View.GONE) {
				btn_delete.setVisibility(View.VISIBLE);
			} else
				btn_delete.setVisibility(View.GONE);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onStart() {
		// Registration here is paired with unregistering in onStop, so events only arrive while
		// the activity is visible.
		super.onStart();
		// Register to receive connectivity events given to this activity.
		ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this);
	}

	@Override
	public void onStop() {
		ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_offline_downloads);
		ConnectionBuddy.getInstance().clearNetworkCache(this, savedInstanceState);
		// These references are used by the anonymous dialog callbacks in onCallBack.
		mActivity = this;
		iCallBack = this;
		iOnClickListener = this;

		setupToolbar();
		getSupportActionBar().setTitle(R.string.lbl_my_downloads);
		// set click listeners for the toolbar
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// No "internet available" snack bar when opened from the menu
		if (getIntent().hasExtra("StartFrom") && getIntent().getStringExtra("StartFrom").equalsIgnoreCase("Menu")) {
			enableInternetAvailableSnackBar = false;
		}

		// The list must be loaded before the adapter below is created from it.
		downloadedList = DownloadManager.getDownloadedItems();
		ll_screen_containers = (LinearLayout) findViewById(R.id.ll_screen_containers);
		recyclerView = (RecyclerView) findViewById(R.id.rv_list);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		int scrollPosition = 0;
		// If a layout manager has already been set, get current scroll position.
		if (recyclerView != null && recyclerView.getLayoutManager() != null) {
			// The cast to LinearLayoutManager holds for both managers this activity sets, because
			// GridLayoutManager extends it.
			scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}
		LinearLayoutManager mLayoutManager = null;

		// For example, a tablet held in landscape gets two cards per row; a phone, or a tablet in
		// portrait, gets one row per item.
		if (DisplayUtils.isTablet(getApplicationContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
		} else {
			mLayoutManager = new LinearLayoutManager(AppContext
					.getInstance().getAppContext(), LinearLayoutManager.VERTICAL,
					false);
		}
		mLayoutManager.scrollToPosition(scrollPosition);

		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The activity is passed as click listener, callback and context, which is how "delete"
		// and "play" actions reach onCallBack.
		mAdapter = new AdapterOfflineDownload(downloadedList, false, this, iCallBack, this);
		recyclerView.setAdapter(mAdapter);
	}

	@Override
	public void loadFragments() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_delete: {

			// Deletes whatever rows were selected in delete mode, then re-reads the remaining
			// downloads. A fresh adapter replaces the old one, so the old selections and delete
			// mode are dropped, and the button is hidden to match.
			DownloadManager.deleteDownloadedVideoList(
					mAdapter.getAllDeleteSelectedContent());
			downloadedList = DownloadManager.getDownloadedItems();
			mAdapter = new AdapterOfflineDownload(downloadedList, false, this,
					iCallBack, this);
			recyclerView.setAdapter(mAdapter);
			btn_delete.setVisibility(View.GONE);
		}
			break;
		}
	}


    /**
     * Starts true; onCreate turns it off when the activity was opened with StartFrom set to
     * "Menu", and onConnectionChange then ignores every event.
     */
    private boolean enableInternetAvailableSnackBar = true;
	/**
	 * Holds the snackbar currently shown, so it can be dismissed on disconnect or before a new one
	 * replaces it; null until the first one is shown.
	 */
	private Snackbar snackbar = null;

	/*
     * (non-Javadoc)
     *
     * @see com.zplesac.connectionbuddy.interfaces. ConnectivityChangeListener*
     * #onConnectionChange
     * (com.zplesac.connectionbuddy.models.ConnectivityEvent)
     */
	@Override
	public void onConnectionChange(ConnectivityEvent event) {

		if (!enableInternetAvailableSnackBar) {
			return;
		}

		// state value 1 means connected
		if (event.getState().getValue() == 1) {

			showInternetAvailableSnackBar();

		} else {

			// Any state other than 1 removes the offer, since restarting the app needs a
			// connection.
			dismissInternetAvailableSnackBar();
		}
	}

	/**
	 * Pop up a SnackBar offering to restart the application.
	 */
	private void showInternetAvailableSnackBar() {

		// Dismissing first keeps at most one snackbar on screen when several connected events
		// arrive in a row.
		this.dismissInternetAvailableSnackBar();


		// LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is tapped.
		this.snackbar = Snackbar.make(ll_screen_containers,
				R.string.txt_internet_connected, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.txt_open_app, new View.OnClickListener() {
					@Override
					public void onClick(View view) {


						final Intent intent = new Intent(
								ActivityOfflineDownloads.this,
								SplashActivity.class);
						// NEW_TASK with CLEAR_TASK starts SplashActivity in a fresh task;
						// finishAffinity then closes this activity and the others of its affinity
						// beneath it, so the app restarts online.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ActivityCompat.finishAffinity(ActivityOfflineDownloads.this);

					}
				});

		this.snackbar.setActionTextColor(Color.GREEN);

		final View snackBarView = this.snackbar.getView();
		// The message view is found through the design library's snackbar_text id so its colour
		// can be changed; the action colour is set separately above.
		final TextView textView = (TextView) snackBarView
				.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);

		this.snackbar.show();
	}

	private void dismissInternetAvailableSnackBar() {

		if (this.snackbar != null) {
			this.snackbar.dismiss();
		}
	}

	/**
	 * Dispatches on the action string sent by AdapterOfflineDownload: "delete" asks for
	 * confirmation before removing one item, and "play" runs the sign-in, subscription, file, cast
	 * and expiry checks before starting local playback. action must be non-null, because equals is
	 * called on it.
	 */
	@Override
	public void onCallBack(Object ref, Object data, Object action) {
		if (ref instanceof AdapterOfflineDownload
				&& action.equals("delete")) {
			// For both actions the adapter's data is expected to be the tapped
			// ModelDownloadedAsset.
			final ModelDownloadedAsset assetData = (ModelDownloadedAsset) data;
			final ArrayList<ModelDownloadedAsset> deleteAsset = new ArrayList<ModelDownloadedAsset>();
			
			deleteAsset.add(assetData);
			// Nothing is removed unless the user picks the positive button in the dialog named
			// after the asset's title.
			DialogsManager.getInstance().deleteMyDownloads(mActivity,
					assetData.getTitle(),
					new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							if (which == DialogAction.POSITIVE) {

								// Removes the tapped item and also any rows already selected in
								// delete mode, then rebuilds the list and adapter the same way as
								// the btn_delete handler.
								DownloadManager.deleteDownloadedVideoList(deleteAsset);
								DownloadManager.deleteDownloadedVideoList(
										mAdapter.getAllDeleteSelectedContent());
								downloadedList = DownloadManager.getDownloadedItems();
								mAdapter = new AdapterOfflineDownload(
										downloadedList, false, iOnClickListener,
										iCallBack, mActivity);
								recyclerView.setAdapter(mAdapter);
								btn_delete.setVisibility(View.GONE);

							}
						}
					});

		}
		else if (ref instanceof AdapterOfflineDownload && action.equals("play")) {
            //  restricting VOD
            boolean isUserSignedIn = PreferenceUtil.getInstance().getUserSignInState();

            if (isUserSignedIn) {
               //check for plan validity
                boolean isPremiumUser = PreferenceUtil.getInstance().getUserProfile() != null &&
                        PreferenceUtil.getInstance().getUserProfile().getSubscription_expiration() != null &&
                        (System.currentTimeMillis() <= ZalvezaUtils.getSubscriptionDateInMillis(PreferenceUtil.getInstance().getUserProfile().getSubscription_expiration()));

                //playing VOD
                if (isPremiumUser) {
                    ModelDownloadedAsset videoData = (ModelDownloadedAsset) data;
                    String videoSeasonId = videoData.getSeasonId();
                    String videoEpisodeId = videoData.getEpisodeId();
                    // In both branches the file counts as present only when the path is non-null
                    // and the file exists on disk; when it is absent, nothing further happens.
                    boolean isFileExit = false;
                    if (ZalvezaUtils.stringEmpty(videoSeasonId) ||
                            ZalvezaUtils.stringEmpty(videoEpisodeId)) {
                        if(videoData.getFilePath()!= null && new File(videoData.getFilePath()).exists())
                            isFileExit = true;
                        else
                            isFileExit = false;
                    }
                    else {
                        if(videoData.getFilePath()!= null && new File(videoData.getFilePath()).exists())
                            isFileExit = true;
                        else
                            isFileExit = false;
                    }

                    if (isFileExit) {

                        //  offline download can't be casted now
                        boolean isChromeCastConnected = isChromeCastConnected();
                        // The cast check comes before the expiry check, so a connected cast
                        // session blocks playback even for content that has not expired.
                        if (isChromeCastConnected) {
                            ZalvezaUtils.showToast(getString(R.string.cast_not_available_for_downloaded_content));


                        } else if (videoData.getExpireTime() != null
                                && System.currentTimeMillis() > ZalvezaUtils.getContentExpiryDateInMillis(Long.valueOf(videoData.getExpireTime()))) {

                            //expired dialog - date has passed
                            DialogsManager.getInstance().contentExpiredDialog(mActivity);

                        } else {
                            //plays VOD Movies & TV series
                            PlayerAsset playerAsset = new PlayerAsset();
                            // The downloaded file path becomes the video URL with a LOCAL stream,
                            // and playback starts at position 0; the category starts as MOVIE and
                            // is switched to SEASON below for episodes.
                            playerAsset.setAsset(videoData.getZalvezaAsset());
                            playerAsset.setVideoPosition(0);
                            playerAsset.setVideoType(VideoType.MAIN);
                            playerAsset.setVideoCategory(VideoCategory.MOVIE);
                            playerAsset.setVideoUrl(videoData.getFilePath());
                            playerAsset.setOfflineDownloadId(videoData.getVideoId());
                            playerAsset.setDownloadableUrl(videoData.getDownloadableUrl());
                            playerAsset.setVideoStream(VideoStream.LOCAL);

                            String videoTitle = videoData.getTitle();
                            String description = videoData.getDescription();

                            if (!ZalvezaUtils.stringEmpty(videoData.getSeasonId()) &&
                                    !ZalvezaUtils.stringEmpty(videoData.getEpisodeId())) {

                                // The stored season and episode positions index into the asset's
                                // season and episode lists; positions outside those lists make get
                                // throw.
                                AssetEpisode assetEpisode = videoData.getZalvezaAsset().getSeasons().get(videoData.getSeasonPosition()).getEpisodes().get(videoData.getEpisodePosition());

                                videoTitle = assetEpisode.getTitle();
                                description = assetEpisode.getDescription();
                                playerAsset.setSelectedSeasonPosition(videoData.getSeasonPosition());
                                playerAsset.setSelectedEpisodePosition(videoData.getEpisodePosition());
                                playerAsset.setVideoCategory(VideoCategory.SEASON);

                            }

                            // A null or empty title or description is passed to the player as an
                            // empty string.
                            if (videoTitle == null || ZalvezaUtils.stringEmpty(videoTitle)) {
                                videoTitle = "";
                            }

                            playerAsset.setVideoTitle(videoTitle);

                            if (description == null || ZalvezaUtils.stringEmpty(description)) {
                                description = "";
                            }

                            playerAsset.setVideoDescription(description);
                            // The chain hands this activity and the built asset to the shared
                            // PlayerAdaptor, which starts playback.
                            PlayerAdaptor.getInstance().setActivity(this).setPlayerAsset(playerAsset).startPlayer();
                        }
                    }
                }
                //dialog for Non Premium User
                else {

                    // Only the positive button leads anywhere: it opens the subscription upgrade
                    // page.
                    DialogsManager.getInstance().premiumMembersOnly(this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (DialogAction.POSITIVE == which) {

                                StartActivitiesUtils.startUpgradeMySubscriptionPage(mActivity, false);
                            }
                        }
                    });

                }
            }
            else
                {

                // Both outcomes open ActivityAuth as an anonymous user: the positive button
                // requests sign-in and the negative button requests sign-up. Any other button only
                // logs its value.
                DialogsManager.getInstance().signedUsersOnly(this, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(ActivityOfflineDownloads.this, ActivityAuth.class);
                        intent.putExtra(IcfConstants.EXTRA_ANON_USER, true);
                        if (DialogAction.POSITIVE == which)
                        {
                            intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE,
                                    IcfConstants.EXTRA_SIGN_IN);
                            startActivity(intent);
                        }
                        else if (DialogAction.NEGATIVE == which)
                        {
                            intent.putExtra(IcfConstants.EXTRA_AUTH_TYPE,
                                    IcfConstants.EXTRA_SIGN_UP);
                            startActivity(intent);
                        }
                        Log.v("Tag", "" + which);
                    }
                });
            }

		}
    }

    /**
     * Reports whether a cast session is currently connected. If the shared CastContext cannot be
     * obtained and throws IllegalStateException, the exception is printed and false is returned,
     * so local playback proceeds.
     */
    private boolean isChromeCastConnected() {

        try {

            CastContext mCastContext = CastContext.getSharedInstance(this);
            final CastSession mCastSession = mCastContext
                    .getSessionManager().getCurrentCastSession();

            if (mCastSession != null && mCastSession.isConnected()) {

                return true;

            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return false;
    }
}
