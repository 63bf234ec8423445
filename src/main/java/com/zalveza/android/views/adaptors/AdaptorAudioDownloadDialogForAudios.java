/*
 * Shows downloadable videos as checkbox rows, each labelled with the full name of its audio
 * language, and reports the chosen language code through an ICallBack. The constructor builds a
 * map from ISO code to display name out of the languages saved in PreferenceUtil. Binding looks up
 * each row's code in that map and checks the row whose code matches prefAudioIso, ignoring case. A
 * click only overwrites prefAudioIso and reports it. The caller attaches the listener with
 * setICallBack and may replace the current choice with setSelectedAudioLanguage before rows are
 * bound.
 */
package com.zalveza.android.views.adaptors;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zalveza.android.R;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.asset.ModelDownloadsVideos;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.utilities.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdaptorAudioDownloadDialogForAudios extends RecyclerView.Adapter<AdaptorAudioDownloadDialogForAudios.MyViewHolder> {

    /**
     * Replaced by the constructor argument, so item count and binding read the caller's list
     * directly.
     */
    private List<ModelDownloadsVideos> listVideos = new ArrayList<>();
    private ICallBack iCallBack;
    /**
     * Language code of the currently checked row, seeded from the saved preference when the
     * adapter is created.
     */
    private String prefAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();
    /**
     * Filled once in the constructor, so languages saved later are not seen by this adapter
     * instance.
     */
    private HashMap<String,String> hmLanguages = new HashMap<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_row;
        public CheckBox cb_text;

        public MyViewHolder(View view) {
            super(view);
            ll_row = view.findViewById(R.id.ll_row);
            cb_text = view.findViewById(R.id.checkBox);
        }
    }

    public AdaptorAudioDownloadDialogForAudios(List<ModelDownloadsVideos> listVideos) {
        this.listVideos = listVideos;
        ArrayList<ModelLanguage> savedLangList = PreferenceUtil.getInstance().getLanguages();
        // A repeated code overwrites the earlier entry, so the last name in the saved list wins.
        for( int i=0; i<savedLangList.size(); i++)
        {
            hmLanguages.put( savedLangList.get(i).getIso_639_3(), savedLangList.get(i).getName());
        }
    }

    public void setICallBack(ICallBack iCallBack){
        this.iCallBack = iCallBack;
    }

    /**
     * Only stores the code; rows already on screen keep their checked state until they are bound
     * again.
     */
    public void setSelectedAudioLanguage( String prefAudioIso){
        this.prefAudioIso = prefAudioIso;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptor_audio_subtitle_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelDownloadsVideos video = listVideos.get(position);

        if (video != null) {
            String langIso = video.getLanguage();
            // An empty code skips setText, so the reused row keeps whatever label it already held.
            if (!ZalvezaUtils.stringEmpty(langIso)) {
                String fullLanguageName = hmLanguages.get(langIso);
                // A code absent from the map shows the txt_none string from the application
                // resources instead of the raw code.
                holder.cb_text.setText(fullLanguageName == null ? AppContext.getInstance().getAppContext().getResources().getString(R.string.txt_none):fullLanguageName);
            }

            // A match such as a stored "ENG" against a row holding "eng" checks the row and copies
            // the row's own spelling into prefAudioIso, so the reported value is the item's exact
            // code.
            if (prefAudioIso.equalsIgnoreCase(video.getLanguage())) {
                prefAudioIso = video.getLanguage();
                holder.cb_text.setChecked(true);
                if (iCallBack != null) {
                    // Fires on every bind of the matching row, including rebinds after scrolling,
                    // so the listener can receive "item_selected" more than once.
                    iCallBack.onCallBack(this, prefAudioIso, "item_selected");
                }
            } else {
                holder.cb_text.setChecked(false);
            }
        }

        // The listener captures this row's item; no notify call is made here, so checkboxes only
        // change when rows are next bound.
        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefAudioIso = video.getLanguage();

                if (iCallBack != null) {
                    iCallBack.onCallBack(AdaptorAudioDownloadDialogForAudios.this, prefAudioIso, "item_clicked");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }
}
