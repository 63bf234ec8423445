/*
 * Lists download quality profiles as checkbox rows, shows the labels low, medium and high as
 * localized strings, and reports the chosen label through an ICallBack. The selected label starts
 * from the saved preference in PreferenceUtil and can be replaced with
 * setSelectedDownloadableProfile. Binding checks the row whose label matches it, ignoring case;
 * when no label is saved, the row at position 0 becomes the selection. A click requests a full
 * redraw, then stores and reports the clicked label.
 */
package com.zalveza.android.views.adaptors;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.ModelDownloadsVideosOptions;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AdaptorAudioDownloadDialogForProfiles extends RecyclerView.Adapter<AdaptorAudioDownloadDialogForProfiles.MyViewHolder> {

    private List<ModelDownloadsVideosOptions> listProfiles = new ArrayList<>();
    private ICallBack iCallBack;
    /**
     * Null when no profile has been saved; binding then takes the first row's label and stores it
     * here.
     */
    private String prefDownloadableProfile = PreferenceUtil.getInstance().getSelectedDownloadableProfile();
    /**
     * Used only to resolve the localized label strings.
     */
    private FragmentActivity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_row;
        public CheckBox cb_text;

        public MyViewHolder(View view) {
            super(view);
            ll_row = view.findViewById(R.id.ll_row);
            cb_text = view.findViewById(R.id.checkBox);
        }
    }

    public AdaptorAudioDownloadDialogForProfiles( FragmentActivity activity, List<ModelDownloadsVideosOptions> listProfiles) {
        this.activity = activity;
        this.listProfiles = listProfiles;
    }

    public void setICallBack(ICallBack iCallBack){
        this.iCallBack = iCallBack;
    }

    public void setSelectedDownloadableProfile(String prefDownloadableProfile){
        this.prefDownloadableProfile = prefDownloadableProfile;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptor_audio_subtitle_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelDownloadsVideosOptions profile = listProfiles.get(position);

        if( profile != null)
        {
            // Labels other than low, medium and high get no setText, so such a row keeps any text
            // it held before.
            if( profile.getLabel().equalsIgnoreCase("low"))
            {
                holder.cb_text.setText( activity.getResources().getString(R.string.txt_low));
            }
            else if( profile.getLabel().equalsIgnoreCase("medium")){
                holder.cb_text.setText( activity.getResources().getString(R.string.txt_medium));
            }
            else if( profile.getLabel().equalsIgnoreCase("high")){
                holder.cb_text.setText( activity.getResources().getString(R.string.txt_high));
            }
            // Once this field is set, by the preference, the setter or the position-0 default,
            // every later bind takes this branch and only the matching row is checked.
            if( prefDownloadableProfile != null) {
                if (prefDownloadableProfile.equalsIgnoreCase(profile.getLabel())) {
                    // Stores the row's own casing, e.g. a saved "HIGH" becomes "high" when that is
                    // the row's label, so the reported value matches the item.
                    prefDownloadableProfile = profile.getLabel();
                    holder.cb_text.setChecked(true);
                    if (iCallBack != null) {
                        // Sent on each bind of the matching row, not only on the first.
                        iCallBack.onCallBack(this, prefDownloadableProfile, "item_selected");
                    }
                } else {
                    holder.cb_text.setChecked(false);
                }
            }
            else if (position == 0)
            {
                // With no saved label the first row becomes the selection; because the field is
                // now set, rows bound afterwards compare against this label instead of defaulting
                // again.
                prefDownloadableProfile = profile.getLabel();
                holder.cb_text.setChecked(true);
                if (iCallBack != null) {
                    iCallBack.onCallBack(this, prefDownloadableProfile, "item_selected");
                }
            }
        }

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw requested here happens in a later layout pass, after this handler has
                // stored the new label, so rebinding moves the check mark to the clicked row.
                notifyDataSetChanged();
                prefDownloadableProfile = profile.getLabel();
                if (iCallBack != null) {
                    iCallBack.onCallBack(AdaptorAudioDownloadDialogForProfiles.this, prefDownloadableProfile, "item_clicked");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return listProfiles.size();
    }
}
