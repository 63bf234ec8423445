/*
 * Abstract base for the paged asset grids. Subclasses supply the title, the filter screen, the
 * request for one page (getAssets) and how a page is appended (addAssets), while this class owns
 * the grid, the progress and no-results views, the snackbar and the cast menu item. Reaching the
 * end of the grid calls populateAssets with a growing page index, which turns it into an offset
 * and calls the subclass getAssets. The get*Assets helpers forward successful responses to
 * iCallBack tagged "movies", "tvseries" or "kids"; iCallBack caches facets once per tag, records
 * remaining and appends the items. Between onCreate and onDestroy the fragment observes the
 * application's ChromeCastStateObserver to keep the cast icon current.
 */
package com.zalveza.android.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.chromecast.ChromeCastFactory;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.observers.ChromeCastStateObserver;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.ui.widget.AssetsAdapter;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.activities.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Common base class for the asset grid pages.
 * This fragment can be used to show listing of Movie's, Tv Show's & Kid's
 */

public abstract class AssetsFragment extends Fragment implements Observer {

    private static String TAG = "AssetsFragment";

    // Fragment attached Activity
    private Activity mActivity;

    // Current assets position loaded from API
    private int currentPosition = 0;

    // Records that will be loaded from API at next position
    private int remaining = -1;

    // Constants values set from resource file required for loading state
    int loadingGap = 0;

    // Views Declarations
    private GridView grid;
    /**
     * Starts empty on each onCreateView; iCallBack checks its item count to decide whether the
     * no-results view is shown.
     */
    public AssetsAdapter adapter;
    private RelativeLayout noResults;
    private RelativeLayout progress;
    /**
     * Indefinite snackbar whose retry action only dismisses it; it is handed to the filtered API
     * calls and dismissed on any successful page.
     */
    public Snackbar snackbar;

    /**
     * Primitive int used to prevent multiple loading on same section
     * of list even if similar listener called multiple time (OnScroll)
     */
    private int preLast;

    /**
     * Listener called when an asset item is clicked in the grid to
     * redirect to its details activity
     */
    private AdapterView.OnItemClickListener onAssetClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos indexes the adapter directly, so the grid and the adapter must stay in step.
            ZalvezaUtils.startAssetDetailsActivity(getActivity(), adapter.getItem(pos), false);
        }
    };

    /**
     * ICallBack for responses of assets API calls (Loading assets list)
     */
    ICallBack iCallBack = new ICallBack() {
        @Override
        public void onCallBack(Object from, Object result, Object identifier) {
            // The result is cast to ModelSearch with no check, so every caller must pass a search
            // response.
            ModelSearch searchResult = (ModelSearch) result;


            if (snackbar.isShown())
                snackbar.dismiss();

            // Facets are stored in ZalvezaUtils only while none are cached for that tag, so later
            // pages and filtered loads never replace the first set.
            if (identifier.equals("movies") && ZalvezaUtils.getMovieFacet() == null)
                ZalvezaUtils.setMovieFacet(searchResult.getFacets());

            else if (identifier.equals("tvseries") && ZalvezaUtils.getTvSeriesFacet() == null)
                ZalvezaUtils.setTvSeriesFacet(searchResult.getFacets());

            else if (identifier.equals("kids") && ZalvezaUtils.getKidsFacet() == null)
                ZalvezaUtils.setKidsFacet(searchResult.getFacets());

            // populateAssets stops requesting once this is 0; the initial -1 means unknown and
            // lets the first request through.
            remaining = searchResult.getRemaining();

            // An empty page leaves items already shown in place; the no-results view appears only
            // when the adapter holds nothing.
            if (searchResult.getCount() > 0) {
                noResults.setVisibility(View.GONE);
                addAssets(searchResult.getItems());
            } else if (adapter.getItems().size() <= 0) {
                noResults.setVisibility(View.VISIBLE);
            }

            // Progress is hidden and the grid refreshed after every successful response, including
            // empty ones.
            progress.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Overridden methods
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept so that onCreate and onDestroy can reach the application through the host activity.
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Two rows' worth of cells; for example, 3 columns give 6.
        loadingGap = getContext().getResources().getInteger(R.integer.num_of_colums) * 2;

        // Add Observers to application for casting
        ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().addObserver(this);
        // Device discovery starts here, so the cast item shows once a device is found; a live connection is kept.
        String castStatus = ChromeCastFactory.getInstance().getConnectionStatus();
        // Set-up and discovery run only when no connection is live or being made, so an existing
        // session is left alone.
        if (!ChromeCastFactory.CONNECT_DEVICE.equals(castStatus) && !ChromeCastFactory.CONNECTING_DEVICE.equals(castStatus)) {
            ChromeCastFactory.getInstance().setActivity(mActivity).init();
        }
    }

    @Override
    public void onDestroy() {
        // The application's observer outlives this fragment; the one added in onCreate leaves it here.
        ((ZalvezaUtils) mActivity.getApplication()).getChromeCastStateObserver().deleteObserver(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The layout with the mini controller is used only where the cast feature is available on
        // the device.
        int layout = R.layout.fragment_movies;
        if (!ZalvezaUtils.isChromeCastFeatureAvailableInThisDevice(getContext())) {
            layout = R.layout.fragment_movies_without_mini_controller;
        }
        View view = inflater.inflate(layout, null);

        // Bind views to component ID's
        grid = (GridView) view.findViewById(R.id.my_grid);

        progress = (RelativeLayout) view.findViewById(R.id.progress_layout);
        noResults = (RelativeLayout) view.findViewById(R.id.no_search_layout);

        // Anchored to the activity's content view, so it outlives this fragment's layout and needs
        // the activity to exist here.
        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.txt_snackbar_internet_error_title), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.txt_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });


        // A new empty adapter per view, which is why the paging state is reset just below.
        adapter = new AssetsAdapter(inflater.getContext(), R.layout.asset_list_item, new ArrayList<ZalvezaAsset>());

        // Add OnScroll & OnClick listeners for items of GridView for loading gradually
        // and redirection to details screen (Respectively)
        grid.setOnItemClickListener(onAssetClicked);
        grid.setAdapter(adapter);
        // Resetting together with the new adapter makes the first scroll callback request page 0.
        currentPosition = 0;
        remaining = -1;


        // Refresh the adapter once the grid has been laid out
        ViewTreeObserver vto = grid.getViewTreeObserver();
        // One-shot listener: it removes itself on the first layout pass, using the call that
        // exists for each API level, and then refreshes the adapter.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    grid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                grid.getMeasuredWidth();
                grid.getMeasuredHeight();

                adapter.notifyDataSetChanged();

            }
        });

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With an empty grid after paging has started, nothing more is requested; this
                // keeps an empty result from re-requesting on every callback.
                if (totalItemCount == 0 && currentPosition != 0)
                    return;

                // For example, first visible 12 and 8 visible with 20 in total gives lastItem 20,
                // which equals the total, so the end has been reached.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // preLast makes each end position trigger once even though onScroll fires
                    // repeatedly; the totalItemCount == 0 case lets the very first load through,
                    // since preLast starts at 0.
                    if (preLast != lastItem || totalItemCount == 0) {
                        preLast = lastItem;
                        // Post-increment passes the current index and then advances it, e.g. the
                        // first call passes 0 and leaves 1.
                        populateAssets(currentPosition++);
                    }
                } else {
                    // Scrolling away from the end updates preLast, so returning to the same end
                    // later triggers another request.
                    preLast = lastItem;
                }
            }
        });

        setActionBarTitle();

        return view;
    }

    public void populateAssets(int currentPosition) {
        ZalvezaUtils.showLogs("AssetPosition: " + currentPosition);
        // Only a reported remaining of 0 blocks the request; the caller has already advanced the
        // index either way.
        if (remaining != 0) {

            if (progress != null)
                progress.setVisibility(View.VISIBLE);
            // Offset is pageSize times the index; with a page size of 20, index 2 sends "40" as
            // the first argument.
            getAssets(String.valueOf(IcfConstants.pageSize * currentPosition), String.valueOf(IcfConstants.pageSize));
        }
    }

    /**
     * Successful responses go to iCallBack tagged "movies"; on failure only the progress view is
     * hidden.
     */
    public void getMovieAssets(String pageIndex, String pageSize) {
        ApiDataManager.getInstance().getMovieTabAsset(pageIndex, pageSize, getActivity(), new ICallBack() {
            @Override
            public void onCallBack(Object from, Object result, Object identifier) {
                if (identifier.equals(ApiDataManager.SUCCESS)) {

                    if (iCallBack != null) {
                        iCallBack.onCallBack(AssetsFragment.this, result, "movies");
                    }
                } else {
                    // A failed page hides the progress view; a retry from the error dialog comes back here.
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each absent filter key becomes an empty string; present keys are turned into their values by
     * ZalvezaUtils using the "movies" tag, and the snackbar is passed on.
     */
    public void getFilteredMovieAssets(String pageIndex, String pageSize, HashMap<String, Integer> intentMap) {
        ApiDataManager.getInstance().getFilteredMovieTabAsset(pageIndex, pageSize,

                intentMap.containsKey(IcfConstants.MAP_SECTION) ? ZalvezaUtils.getSection(intentMap.get(IcfConstants.MAP_SECTION), getContext()) : "",
                intentMap.containsKey(IcfConstants.MAP_GENRE) ?

                        ZalvezaUtils.getGenre(intentMap.get(IcfConstants.MAP_GENRE), "movies") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_AUDIO_LANG) ?

                        ZalvezaUtils.getAudioLanguage(intentMap.get(IcfConstants.MAP_AUDIO_LANG), "movies") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_SUBTITLE) ?

                        ZalvezaUtils.getSubtitleLanguage(intentMap.get(IcfConstants.MAP_SUBTITLE), "movies") :
                        "",
                mActivity, new ICallBack() {
                    @Override
                    public void onCallBack(Object from, Object result, Object identifier) {
                        if (identifier.equals(ApiDataManager.SUCCESS)) {

                            if (iCallBack != null) {
                                iCallBack.onCallBack(AssetsFragment.this, result, "movies");
                            }
                        } else {
                            // A failed page hides the progress view; the snackbar's retry comes back here.
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, snackbar);
    }

    /**
     * Same as getMovieAssets but for series, with results tagged "tvseries".
     */
    public void getSeriesAssets(String pageIndex, String pageSize) {

        ApiDataManager.getInstance().getSeriesTabAsset(pageIndex, pageSize, getActivity(), new ICallBack() {
            @Override
            public void onCallBack(Object from, Object result, Object identifier) {
                if (identifier.equals(ApiDataManager.SUCCESS)) {

                    if (iCallBack != null) {
                        iCallBack.onCallBack(AssetsFragment.this, result, "tvseries");
                    }
                } else {
                    // A failed page hides the progress view; a retry from the error dialog comes back here.
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getFilteredSeriesAssets(String pageIndex, String pageSize, HashMap<String, Integer> intentMap) {
        // Same argument building as the filtered movie call, using the "tvseries" tag for each
        // lookup.
        ApiDataManager.getInstance().getFilteredSeriesTabAsset(pageIndex, pageSize,

                intentMap.containsKey(IcfConstants.MAP_SECTION) ? ZalvezaUtils.getSection(intentMap.get(IcfConstants.MAP_SECTION), getContext()) : "",
                intentMap.containsKey(IcfConstants.MAP_GENRE) ?

                        ZalvezaUtils.getGenre(intentMap.get(IcfConstants.MAP_GENRE), "tvseries") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_AUDIO_LANG) ?

                        ZalvezaUtils.getAudioLanguage(intentMap.get(IcfConstants.MAP_AUDIO_LANG), "tvseries") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_SUBTITLE) ?

                        ZalvezaUtils.getSubtitleLanguage(intentMap.get(IcfConstants.MAP_SUBTITLE), "tvseries") :
                        "",
                mActivity, new ICallBack() {
                    @Override
                    public void onCallBack(Object from, Object result, Object identifier) {
                        if (identifier.equals(ApiDataManager.SUCCESS)) {

                            if (iCallBack != null) {
                                iCallBack.onCallBack(AssetsFragment.this, result, "tvseries");
                            }
                        } else {
                            // A failed page hides the progress view; the snackbar's retry comes back here.
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, snackbar);
    }

    public void getKidsAssets(String pageIndex, String pageSize) {
        // Same as getMovieAssets but for kids, with results tagged "kids".
        ApiDataManager.getInstance().getKidsTabAsset(pageIndex, pageSize, getActivity(), new ICallBack() {
            @Override
            public void onCallBack(Object from, Object result, Object identifier) {
                if (identifier.equals(ApiDataManager.SUCCESS)) {
                    if (iCallBack != null) {
                        iCallBack.onCallBack(AssetsFragment.this, result, "kids");
                    }
                } else {
                    // A failed page hides the progress view; a retry from the error dialog comes back here.
                    progress.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getFilteredKidsAssets(String pageIndex, String pageSize, HashMap<String, Integer> intentMap) {
        // Unlike the movie and series variants, this request takes no section argument; only
        // genre, audio and subtitle are sent.
        ApiDataManager.getInstance().getFilteredKidsTabAsset(pageIndex, pageSize,

                intentMap.containsKey(IcfConstants.MAP_GENRE) ?

                        ZalvezaUtils.getGenre(intentMap.get(IcfConstants.MAP_GENRE), "kids") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_AUDIO_LANG) ?

                        ZalvezaUtils.getAudioLanguage(intentMap.get(IcfConstants.MAP_AUDIO_LANG), "kids") :
                        "",

                intentMap.containsKey(IcfConstants.MAP_SUBTITLE) ?

                        ZalvezaUtils.getSubtitleLanguage(intentMap.get(IcfConstants.MAP_SUBTITLE), "kids") :
                        "",
                mActivity, new ICallBack() {
                    @Override
                    public void onCallBack(Object from, Object result, Object identifier) {
                        if (identifier.equals(ApiDataManager.SUCCESS)) {
                            if (iCallBack != null) {
                                iCallBack.onCallBack(AssetsFragment.this, result, "kids");
                            }
                        }
                        // The progress view is hidden on every response, whether it succeeded or
                        // not.
                        progress.setVisibility(View.GONE);
                    }
                }, snackbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true so the event isn't passed further; others go to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.action_filter:
                startFilterActivity();
                return true;

            case R.id.action_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                return true;

            case R.id.action_cast:
                // Keeping the clicked item lets updateChromeCastStateImage change it even before
                // the menu-creation path has stored it.
                castMenuItem = item;
                if (mActivity != null) {

                    // With no connection live or in progress the device search dialog opens;
                    // otherwise the casting dialog for the current session opens.
                    if (!ChromeCastFactory.CONNECT_DEVICE.equals(ChromeCastFactory.getInstance().getConnectionStatus()) && !ChromeCastFactory.CONNECTING_DEVICE.equals(ChromeCastFactory.getInstance().getConnectionStatus())) {
                        ChromeCastFactory.getInstance().createSearchTvDialog((FragmentActivity) mActivity);
                    } else {
                        ChromeCastFactory.getInstance().createChromeCastCastingDialog((FragmentActivity) mActivity);
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.assets_fragment_menu, menu);
        // The cast item is looked for at index 2 of the inflated menu; it is stored and refreshed
        // only if that item's id matches.
        if (menu != null && menu.size() > 0 && menu.getItem(2).getItemId() == R.id.action_cast) {
            castMenuItem = menu.getItem(2);
            updateChromeCastStateImage();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other observable are ignored.
        if (observable instanceof ChromeCastStateObserver) {
            updateChromeCastStateImage();
        }
    }

    /**
     * Null until the menu is created or the cast item is clicked, so state updates before then do
     * nothing.
     */
    private MenuItem castMenuItem = null;

    private void updateChromeCastStateImage() {
        if (castMenuItem != null) {
            // The item shows only while a device is available; the connected icon is used only for
            // CONNECT_DEVICE, so a connecting session still shows the plain icon.
            if (ChromeCastFactory.getInstance().isDeviceAvailable()) {
                castMenuItem.setVisible(true);
                if (ChromeCastFactory.CONNECT_DEVICE.equals(ChromeCastFactory.getInstance().getConnectionStatus()))
                    castMenuItem.setIcon(R.drawable.ic_cast_connected);
                else
                    castMenuItem.setIcon(R.drawable.ic_cast_white);
            } else {
                castMenuItem.setVisible(false);
            }
        }
    }

    public abstract void setActionBarTitle();

    protected abstract void startFilterActivity();

    protected abstract ArrayList<ZalvezaAsset> getAssets();

    /**
     * Called by populateAssets with the offset and the page size as strings.
     */
    protected abstract void getAssets(String pageIndex, String pageSize);

    protected abstract void loadAssets();

    protected abstract ZalvezaAsset getAssetForPosition(int position);

    /**
     * iCallBack calls this only for a non-empty page and refreshes the adapter itself afterwards.
     */
    public abstract void addAssets(ArrayList<ZalvezaAsset> filteredlist);

    /**
     * Restarts paging at index 0 with remaining unknown; it neither clears the adapter's items nor
     * resets preLast.
     */
    public void resetPosition() {
        currentPosition = 0;
        remaining = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
