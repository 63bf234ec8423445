/*
 * Shows a season's episodes as an expandable list. Each group row is a numbered episode title with
 * play and download controls, and each group has one child row whose text is looked up in the
 * child map by that same numbered title. Download state is kept in the isDownloaded, isDownloading
 * and isPaused flags of the caller's AssetEpisode objects. getGroupView recomputes those flags on
 * every draw from two sources: the saved-download map built by updateDownloadHashMap, and the
 * single episode last reported to notifyEpisodeListUpdate. Taps are not acted on here; they go to
 * the ICallBack with the group position and an action string.
 */
package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloader.Status;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Episodes in display order. Group positions index into this list, and the adapter writes
     * download flags directly onto these shared objects.
     */
    private ArrayList<AssetEpisode> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, String> _listDataChild;
    private ICallBack iCallBack;
    /**
     * Group position last reported to notifyEpisodeListUpdate, or -1 before any report. The click
     * handler compares it with the tapped row to choose between pause and resume.
     */
    private int episodePosition = -1;
    /**
     * Latest progress from notifyEpisodeListUpdate, shared by all rows. getGroupView draws it only
     * on the row that is downloading or paused.
     */
    int progressUpdate = -1;
    private String updateType;
    /**
     * Id of the episode last reported to notifyEpisodeListUpdate. Only this episode may keep its
     * downloading or paused state across redraws.
     */
    private String updateableEpisodeId = "";
    /**
     * Saved downloads, keyed by episode id or, for entries without episode and season ids, by
     * asset id. A group whose id is a key is drawn as downloaded.
     */
    private HashMap<String, ModelDownloadedAsset> hmDownloadsList = new HashMap<String, ModelDownloadedAsset>();
    String assetId = "";

    public ExpandableListAdapter(Context context, ArrayList<AssetEpisode> listDataHeader,
                                 HashMap<String, String> listChildData, ICallBack iCallBack) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.iCallBack = iCallBack;
        // The saved-download map must be filled before the first getGroupView, or already
        // downloaded episodes would first draw with the download icon.
        updateDownloadHashMap();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The key is built exactly like the header label in getGroupView: position plus one, three
        // spaces, then the title. For example, group 0 titled Pilot looks up "1   Pilot"; if the
        // map has no such key, the child text is null.
        return this._listDataChild.get(groupPosition + 1 + "   " + this._listDataHeader.get(groupPosition).getTitle());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every episode has exactly one detail row, so childPosition is always 0 and getChild
        // ignores it.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final AssetEpisode assetEpisode = (AssetEpisode) getGroup(groupPosition);
        final RelativeLayout mainLayout;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expandable_header, null);
        }

        final TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        ImageView headerPlay = (ImageView) convertView.findViewById(R.id.play);
        final ImageView iv_btn_download = (ImageView) convertView.findViewById(R.id.iv_btn_download);
        CircularProgressBar cpb_download_progress = (CircularProgressBar) convertView.findViewById(R.id.cpb_download_progress);
        mainLayout = (RelativeLayout) convertView.findViewById(R.id.progress_layout);

        // The icon is reset on every bind because convertView may come from a row that showed the
        // delete icon.
        iv_btn_download.setImageDrawable(_context.getResources().getDrawable(R.drawable.bg_download));

        lblListHeader.setText((groupPosition + 1) + "   " + assetEpisode.getTitle());

        // Rows without a downloadable video get no download button and skip the state logic below,
        // so their flags are left unchanged.
        if (!isDownloadableVideoAvailable(assetEpisode.getVideos())) {
            iv_btn_download.setVisibility(View.GONE);
        } else {
            iv_btn_download.setVisibility(View.VISIBLE);
            // A saved download takes priority over any in-progress report. After a COMPLETED
            // report reloads the map, this row switches to the delete icon.
            if (hmDownloadsList.containsKey(_listDataHeader.get(groupPosition).getId())) {
                _listDataHeader.get(groupPosition).isDownloaded = true;
                _listDataHeader.get(groupPosition).isDownloading = false;
                _listDataHeader.get(groupPosition).isPaused = false;
            } else {
                // Only the episode named in the last notifyEpisodeListUpdate keeps its downloading
                // or paused flag. Every other unsaved episode is reset to idle here, so at most
                // one row shows progress.
                boolean isActive = updateableEpisodeId.equalsIgnoreCase(_listDataHeader.get(groupPosition).getId());
                if (isActive && _listDataHeader.get(groupPosition).isDownloading) {
                    _listDataHeader.get(groupPosition).isDownloaded = false;
                    _listDataHeader.get(groupPosition).isDownloading = true;
                    _listDataHeader.get(groupPosition).isPaused = false;
                } else if (isActive && _listDataHeader.get(groupPosition).isPaused) {
                    _listDataHeader.get(groupPosition).isDownloaded = false;
                    _listDataHeader.get(groupPosition).isDownloading = false;
                    _listDataHeader.get(groupPosition).isPaused = true;
                } else {
                    _listDataHeader.get(groupPosition).isDownloaded = false;
                    _listDataHeader.get(groupPosition).isDownloading = false;
                    _listDataHeader.get(groupPosition).isPaused = false;
                }
            }
            // Downloading uses INVISIBLE rather than GONE, so the button keeps its space while the
            // circular progress animates to progressUpdate over 1500 ms.
            if (_listDataHeader.get(groupPosition).isDownloading) {
                iv_btn_download.setVisibility(View.INVISIBLE);
                if (cpb_download_progress != null) {
                    cpb_download_progress.setVisibility(View.VISIBLE);
                    cpb_download_progress.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.bg_download));
                    cpb_download_progress.setProgressWithAnimation(progressUpdate, 1500);
                }
            } else if (_listDataHeader.get(groupPosition).isDownloaded) {
                iv_btn_download.setVisibility(View.VISIBLE);
                iv_btn_download.setImageResource(R.drawable.selector_delete);
                if (cpb_download_progress != null) {
                    cpb_download_progress.setVisibility(View.GONE);
                    cpb_download_progress.setProgress(0);
                }
            } else if (_listDataHeader.get(groupPosition).isPaused) {
                // Paused rows show the last progress without animation and use a pause background
                // instead of the download one.
                iv_btn_download.setVisibility(View.INVISIBLE);
                if (cpb_download_progress != null) {
                    cpb_download_progress.setVisibility(View.VISIBLE);
                    cpb_download_progress.setProgress(progressUpdate);
                    cpb_download_progress.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.bg_download_pause));
                }
            } else {
                // In the idle state the plain download icon is shown and the progress is reset to
                // 0, so a recycled view never carries another row's progress.
                iv_btn_download.setVisibility(View.VISIBLE);
                iv_btn_download.setImageResource(R.drawable.bg_download);
                if (cpb_download_progress != null) {
                    cpb_download_progress.setVisibility(View.GONE);
                    cpb_download_progress.setProgress(0);
                }
            }
        }

        // Play is reported with the adapter as the source object and the action "PlayEpisode".
        headerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBack != null) {
                    iCallBack.onCallBack(ExpandableListAdapter.this, groupPosition, "PlayEpisode");
                }
            }
        });

        // The tap reads the episode's flags when it happens, not when the row was drawn, because
        // notifyEpisodeListUpdate and later draws change them on the same object.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iCallBack != null) {
                    // Checks run in this order. Downloaded gives delete. Paused on a row other
                    // than the last reported one gives resume. On the last reported row,
                    // downloading gives pause and paused gives resume. Anything else starts a
                    // download. Pause and resume pass the progress layout as the source; delete
                    // and download pass the adapter.
                    if (assetEpisode.isDownloaded) {
                        iCallBack.onCallBack(ExpandableListAdapter.this, groupPosition, "DeleteEpisode");
                    } else if (assetEpisode.isPaused && episodePosition != groupPosition) {
                        iCallBack.onCallBack(mainLayout, groupPosition, "ResumeEpisode");
                    } else if (episodePosition == groupPosition && _listDataHeader.get(groupPosition).isDownloading) {
                        iCallBack.onCallBack(mainLayout, groupPosition, "PauseEpisode");
                    } else if (episodePosition == groupPosition && _listDataHeader.get(groupPosition).isPaused) {
                        iCallBack.onCallBack(mainLayout, groupPosition, "ResumeEpisode");
                    } else {
                        iCallBack.onCallBack(ExpandableListAdapter.this, groupPosition, "DownloadEpisode");
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the episode list changes, so they are declared
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Takes the download library's status for one episode. RUNNING and PAUSED set the flags
     * directly. COMPLETED only reloads saved downloads, so the row turns downloaded through the
     * map in getGroupView. CANCELLED clears the flags and reloads the map. Any other status only
     * records position, progress and id. groupPosition must be a valid index for RUNNING, PAUSED
     * and CANCELLED.
     */
    public void notifyEpisodeListUpdate(Status action, int progress, String itemId, int groupPosition) {
        episodePosition = groupPosition;
        progressUpdate = progress;
        updateableEpisodeId = itemId;
        if (action == Status.RUNNING) {
            _listDataHeader.get(groupPosition).isDownloaded = false;
            _listDataHeader.get(groupPosition).isDownloading = true;
            _listDataHeader.get(groupPosition).isPaused = false;
            // progressPercentage is stored on the episode, but drawing uses the shared
            // progressUpdate.
            _listDataHeader.get(groupPosition).progressPercentage = progress;
        } else if (action == Status.COMPLETED) {
            updateDownloadHashMap();
        } else if (action == Status.PAUSED) {
            _listDataHeader.get(groupPosition).isDownloaded = false;
            _listDataHeader.get(groupPosition).isDownloading = false;
            _listDataHeader.get(groupPosition).isPaused = true;
        } else if (action == Status.CANCELLED) {
            _listDataHeader.get(groupPosition).isDownloaded = false;
            _listDataHeader.get(groupPosition).isDownloading = false;
            _listDataHeader.get(groupPosition).isPaused = false;
            updateDownloadHashMap();
        }
        // Redraws every group so that getGroupView applies the new state.
        notifyDataSetChanged();
    }

    private void updateDownloadHashMap() {
        // The map is rebuilt from scratch so that removed downloads disappear. If two saved
        // entries share a key, the later one wins.
        hmDownloadsList.clear();
        ArrayList<ModelDownloadedAsset> listDownloadsList = PreferenceUtil.getInstance().getDownloadedAssets();
        for (int i = 0; i < listDownloadsList.size(); i++) {
            ModelDownloadedAsset savedDownloaded = listDownloadsList.get(i);
            // Entries with both episode and season ids are keyed by episode id. Any other entry is
            // keyed by asset id, which getGroupView then compares with episode ids.
            if (!ZalvezaUtils.stringEmpty(savedDownloaded.getEpisodeId())
                    && !ZalvezaUtils.stringEmpty(savedDownloaded.getSeasonId())) {
                hmDownloadsList.put(savedDownloaded.getEpisodeId(), savedDownloaded);
            } else {
                hmDownloadsList.put(savedDownloaded.getAssetId(), savedDownloaded);
            }
        }
    }

    /**
     * This function is used to check download button should be displayed or visible
     *
     * @param listVideo
     * @return is downloadable
     */
    private boolean isDownloadableVideoAvailable(List<ModelVideo> listVideo) {
        // Starts true, so a null or empty video list counts as downloadable. The loop stops at the
        // first video that is not downloadable; for example, videos flagged true, false, true end
        // at false. The result is then forced to false when ZalvezaUtils.isCurrentDeviceLollipop()
        // returns true, and any exception also yields false.
        boolean isDownloadable = false;
        try {
            isDownloadable = true;
            if (listVideo != null && !listVideo.isEmpty()) {
                for (int i = 0; i < listVideo.size(); i++) {
                    isDownloadable = listVideo.get(i).isDownloadable();
                    if (!isDownloadable) {
                        break;
                    }
                }
            }
            if (!isDownloadable || ZalvezaUtils.isCurrentDeviceLollipop()) {
                isDownloadable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isDownloadable = false;
        }

        return isDownloadable;
    }
}
