/*
 * Shows downloaded videos in a RecyclerView with a title, a description or season/episode label,
 * the file size in MB and a cover image. Each row shows either a delete button or, in delete mode,
 * a checkbox whose state is stored on the item's deleteSelection flag. getAllDeleteSelectedContent
 * later gathers the checked items. Delete and play taps go to the ICallBack with the item and the
 * tag "delete" or "play", while taps on the whole row go to the shared click listener.
 */
package com.zalveza.android.views.adaptors;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.controllers.enumeration.FileSizeType;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.models.ModelDownloadedAsset;
import com.zalveza.android.utilities.IcfConstants;

import java.util.ArrayList;
import java.util.List;

public class AdapterOfflineDownload extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type; getItemViewType returns it for every position.
     */
    public static final int DEFAULT_ITEM_TYPE = 0;
    private List<ModelDownloadedAsset> list = new ArrayList<>();
    /**
     * Chooses between the delete button and the selection checkbox for each row when it is bound.
     */
    private boolean isDeleteActive = false;
    private View.OnClickListener clickListener;
    private ICallBack iCallBack;
    private FragmentActivity mActivity;

    public AdapterOfflineDownload(List<ModelDownloadedAsset> list, boolean isDeleteActive, View.OnClickListener listener, ICallBack iCallBack, FragmentActivity activity)
    {
        this.list = list;
        this.isDeleteActive = isDeleteActive;
        this.clickListener = listener;
        this.iCallBack = iCallBack;
        this.mActivity=activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptor_donwload_item, parent, false);
        // One listener serves every row, so it has to tell rows apart by the view it receives.
        itemView.setOnClickListener(clickListener);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        getItemViewType(position);
        try {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tv_video_name.setText(list.get(position).getTitle());
            myViewHolder.tv_extras.setText(list.get(position).getDescription());
            // When both the season and episode ids are set, the description is replaced by a
            // one-based label built from zero-based positions. For example, season position 0 and
            // episode position 2 show (Season 1 Episode 3).
            if (!ZalvezaUtils.stringEmpty(list.get(position).getSeasonId())
                    && !ZalvezaUtils.stringEmpty(list.get(position).getEpisodeId())) {
                myViewHolder.tv_extras.setText("(Season " + (list.get(position).getSeasonPosition() + 1) + " Episode " + (list.get(position).getEpisodePosition() + 1) + ")");
            }
            myViewHolder.tv_file_size.setText(list.get(position).getFileSize(FileSizeType.MB));
            if (isDeleteActive) {
                myViewHolder.iv_btn_delete.setVisibility(View.GONE);
                myViewHolder.ch_delete_selection.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.iv_btn_delete.setVisibility(View.VISIBLE);
                myViewHolder.ch_delete_selection.setVisibility(View.GONE);
            }
            // The old listener is removed before setChecked. A recycled holder still carries the
            // listener for its previous position, which would otherwise write this row's state
            // into that other item.
            myViewHolder.ch_delete_selection.setOnCheckedChangeListener(null);
            myViewHolder.ch_delete_selection.setChecked(list.get(position).isDeleteSelection());
            myViewHolder.ch_delete_selection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The checkbox state lives on the model, so it survives scrolling and is what
                    // getAllDeleteSelectedContent reads.
                    list.get(position).setDeleteSelection(b);
                }
            });
            // These listeners capture the position given at bind time and look up the item only
            // when tapped.
            myViewHolder.iv_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iCallBack != null) {
                        iCallBack.onCallBack(AdapterOfflineDownload.this, list.get(position), "delete");
                    }
                }
            });
            myViewHolder.ll_btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (iCallBack!=null){
                        iCallBack.onCallBack(AdapterOfflineDownload.this,list.get(position),"play");
                    }

                }
            });

            setCoverImage(list.get(position).getZalvezaAsset(), myViewHolder.iv_pictures);
        }
        catch (Exception ex){
            // Any binding error is printed and swallowed, and the row keeps whatever was set
            // before the error.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position)
    {
        return DEFAULT_ITEM_TYPE;
    }


    public boolean isDeleteActive()
    {
        return isDeleteActive;
    }

    /**
     * Only stores the flag. Rows already on screen keep their mode until they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setDeleteActive(boolean deleteActive)
    {
        isDeleteActive = deleteActive;
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Returns a new list of the checked items in adapter order. The list is empty when no item is
     * checked.
     */
    public ArrayList<ModelDownloadedAsset> getAllDeleteSelectedContent() {
        ArrayList<ModelDownloadedAsset> selectedAssets = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDeleteSelection()) {
                selectedAssets.add(list.get(i));
            }
        }

        return selectedAssets;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public FrameLayout ll_btn_play;
        public ImageView iv_pictures;
        public ImageView iv_btn_delete;
        public TextView tv_video_name, tv_extras, tv_file_size;
        public CheckBox ch_delete_selection;
        public LinearLayout ll_row;

        public MyViewHolder(View view) {
            super(view);
            ll_btn_play = (FrameLayout) view.findViewById(R.id.ll_btn_play);
            iv_pictures = (ImageView) view.findViewById(R.id.iv_pictures);
            iv_btn_delete = (ImageView) view.findViewById(R.id.iv_btn_delete);
            tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
            tv_extras = (TextView) view.findViewById(R.id.tv_extras);
            tv_file_size = (TextView) view.findViewById(R.id.tv_file_size);
            ch_delete_selection = (CheckBox) view.findViewById(R.id.ch_delete_selection);
            ll_row = (LinearLayout) view.findViewById(R.id.ll_row);
        }
    }
    /**
     * Only the first background image is used. With no images or an empty link nothing is loaded,
     * and the recycled view's old picture is cleared.
     */
    private void setCoverImage(ZalvezaAsset asset, ImageView image) {
        if (asset.getBackgroundImages().size() > 0) {
            String imageLink = asset.getBackgroundImages().get(0).getLink();
            if (imageLink.length() > 0) {
                ImageViewUtils.getInstance().loadImages(image, imageLink, IcfConstants.IMAGE_ORIENTATION_LANDSCAPE);
                return;
            }
        }
        // Clearing goes through the application context, so the request is not tied to the
        // activity's lifecycle.
        Glide.with(image.getContext().getApplicationContext()).clear(image);
    }
}
