/*
 * Shows an asset's seasons, and the episodes of one season, in two lists so the user can pick an
 * episode to switch to. newInstance stores the asset and the starting positions in the arguments,
 * onCreate reads them, and onCreateView marks the starting season and fills the episode list. Both
 * adapters report taps to onCallBack, with this dialog acting as their ICallBack. A season tap
 * refills the episode list, and an episode tap reports the choice to the ISwitchCallBack and then
 * dismisses the dialog. Selection is shown through isSelected flags set on the season and episode
 * objects.
 */
package com.zalveza.android.views.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.AssetSeason;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.interfaces.ISwitchCallBack;
import com.zalveza.android.views.adaptors.AdapterEpisodesOfSwitch;
import com.zalveza.android.views.adaptors.AdapterSeasonOfSwitchSeries;

import java.util.ArrayList;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class SwitchSeriesDialog extends DialogFragment implements ICallBack {
    /**
     * Set in onAttach and handed to each adapter; the attaching activity must be a
     * FragmentActivity, or the cast there throws.
     */
    private FragmentActivity mActivity = null;
    private ICallBack iCallBack = null;
    /**
     * Holds this dialog; assigned in onCreate so it is ready before onCreateView builds the
     * adapters.
     */
    private ICallBack adapterCallBack = null;
    /**
     * Receives the chosen episode; if it is still null when an episode is tapped, nothing is
     * reported, but the dialog still closes.
     */
    private ISwitchCallBack iSwitchCallBack = null;
    private ListView lv_series = null;
    private ListView lv_episodes = null;
    private AdapterSeasonOfSwitchSeries adapterSeasons = null;
    private AdapterEpisodesOfSwitch adapterEpisodes = null;
    private ZalvezaAsset mAsset = null;
    private int mSeasonPos = 0;
    /**
     * Index of the marked episode, or -1 for none, which is used after switching to a season other
     * than the starting one.
     */
    private int mEpisodePos = 0;
    /**
     * Starting positions from the arguments, kept unchanged so the original episode mark can be
     * restored.
     */
    private int mPreviousSeasonsPos = 0;
    private int mPreviousEpisodePos = 0;


    public SwitchSeriesDialog() {
        // Required empty public constructor
    }

    public static SwitchSeriesDialog newInstance(ZalvezaAsset asset, int mPlayerSeasonPos, int mPlayerEpisodePos) {
        SwitchSeriesDialog fragment = new SwitchSeriesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AssetsObj", asset);
        bundle.putInt("SeasonPos", mPlayerSeasonPos);
        bundle.putInt("EpisodePos", mPlayerEpisodePos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapterCallBack = this;
        if (getArguments() != null) {
            mAsset = getArguments().getParcelable("AssetsObj");
            mSeasonPos = getArguments().getInt("SeasonPos", 0);
            mEpisodePos = getArguments().getInt("EpisodePos", 0);

            mPreviousSeasonsPos = mSeasonPos;
            mPreviousEpisodePos = mEpisodePos;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.switch_series_dialog, container);
        lv_series = (ListView) view.findViewById(R.id.lv_series);
        lv_episodes = (ListView) view.findViewById(R.id.lv_episodes);
        if (mAsset != null && mAsset.getSeasons() != null) {
            adapterSeasons = new AdapterSeasonOfSwitchSeries(mActivity, adapterCallBack, mAsset.getSeasons());
            lv_series.setAdapter(adapterSeasons);
            if (!mAsset.getSeasons().isEmpty()) {
                for (int i = 0; i < mAsset.getSeasons().size(); i++) {
                    mAsset.getSeasons().get(i).isSelected = false;
                }
                // The starting season position must index an existing season, or get throws; the
                // same holds for the episode position in populateEpisodeList.
                mAsset.getSeasons().get(mSeasonPos).isSelected = true;
                adapterSeasons.notifyDataSetChanged();
            }
            populateEpisodeList(mAsset.getSeasons().get(mSeasonPos).getEpisodes());
        }
        return view;
    }

    private void populateEpisodeList(ArrayList<AssetEpisode> list) {
        adapterEpisodes = new AdapterEpisodesOfSwitch(mActivity, adapterCallBack, list);
        lv_episodes.setAdapter(adapterEpisodes);
        // Flags are cleared first so that exactly one episode, or none when mEpisodePos is -1,
        // stays marked; for example, with 5 episodes and mEpisodePos 2, only the third is marked.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelected = false;
        }
        if (mEpisodePos != -1)
            list.get(mEpisodePos).isSelected = true;
        adapterSeasons.notifyDataSetChanged();

    }

    @Override
    public void onCallBack(Object ref, Object data, Object position) {
        if (ref instanceof AdapterSeasonOfSwitchSeries) {

            AssetSeason selectedSeason = (AssetSeason) data;
            mSeasonPos = (int) position;
            if (selectedSeason != null) {
                setEmptyViewToEpisodes();
                // For example, if the dialog opened at season 2, episode 4: tapping season 0
                // leaves no episode marked, and tapping season 2 again marks episode 4 once more.
                if (mPreviousSeasonsPos != mSeasonPos) {
                    mEpisodePos = -1;
                } else {
                    mEpisodePos = mPreviousEpisodePos;
                }
                populateEpisodeList(selectedSeason.getEpisodes());
            }
        } else if (ref instanceof AdapterEpisodesOfSwitch) {
            AssetEpisode item = (AssetEpisode) data;
            mEpisodePos = (int) position;
            if (iSwitchCallBack != null) {
                if (adapterEpisodes != null) {
                    // With a listener present, the reported index is recomputed as the item's
                    // place in the adapter's current list rather than taken from the tap position;
                    // indexOf gives -1 if the item is absent.
                    mEpisodePos = adapterEpisodes.getEpisodes().indexOf(item);
                }
                iSwitchCallBack.onSwitchCallBack(this, item, "SeasonsEpisodeSelected", mSeasonPos, mEpisodePos);
            }
            // Closes after any episode tap, whether or not a listener was set.
            dismiss();
        }
    }

    private void setEmptyViewToEpisodes() {
        adapterEpisodes = new AdapterEpisodesOfSwitch(mActivity, adapterCallBack, new ArrayList<AssetEpisode>());
        lv_episodes.setAdapter(adapterEpisodes);
    }

    public ICallBack getICallBack() {
        return iCallBack;
    }

    public void setICallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    public ISwitchCallBack getISwitchCallBack() {
        return iSwitchCallBack;
    }

    public void setISwitchCallBack(ISwitchCallBack iSwitchCallBack) {
        this.iSwitchCallBack = iSwitchCallBack;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog through a transaction committed with state loss allowed, so showing it
        // after the activity has saved its state does not throw; an IllegalStateException that
        // still occurs is logged, and the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
