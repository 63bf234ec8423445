/*
 * Shows the audio languages of the available videos as checkbox rows and reports the chosen
 * language code through an ICallBack. The constructor turns the languages saved in PreferenceUtil
 * into a map from ISO code to display name, which binding uses for row labels. The row whose code
 * equals prefAudioIso, ignoring case, is checked and announced as "item_selected". A click
 * replaces prefAudioIso with the row's code and announces it as "item_clicked", without redrawing.
 * setICallBack and setSelectedAudioLanguage must be called before binding to take effect on the
 * rows drawn.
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
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdaptorAudioSubtitleDialogForAudios extends RecyclerView.Adapter<AdaptorAudioSubtitleDialogForAudios.MyViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list.
     */
    private List<ModelVideo> listVideos = new ArrayList<>();
    private ICallBack iCallBack;
    /**
     * Code of the checked row, seeded from the saved audio preference when the adapter is created.
     */
    private String prefAudioIso = PreferenceUtil.getInstance().getSelectedAudioIso();
    /**
     * Built once in the constructor; a later duplicate code overwrites an earlier name.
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

    public AdaptorAudioSubtitleDialogForAudios(List<ModelVideo> listVideos) {
        this.listVideos = listVideos;
        ArrayList<ModelLanguage> savedLangList = PreferenceUtil.getInstance().getLanguages();
        for( int i=0; i<savedLangList.size(); i++)
        {
            hmLanguages.put( savedLangList.get(i).getIso_639_3(), savedLangList.get(i).getName());
        }
    }

    public void setICallBack(ICallBack iCallBack){
        this.iCallBack = iCallBack;
    }

    /**
     * Takes effect on rows bound after this call; visible rows are not refreshed.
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
        final ModelVideo video = listVideos.get(position);

        if (video != null) {
            String langIso = video.getLanguage();
            // An empty code leaves the reused row's previous label in place.
            if( !ZalvezaUtils.stringEmpty(langIso)) {
                String fullLanguageName = hmLanguages.get(langIso);
                // The none text is read through the checkbox's own context; a code missing from
                // the map shows it instead of the code.
                holder.cb_text.setText(fullLanguageName == null ? holder.cb_text.getContext().getResources().getString(R.string.txt_none):fullLanguageName);
            }

            if( prefAudioIso.equalsIgnoreCase(video.getLanguage()))
            {
                // Copies the row's spelling, e.g. "ENG" stored becomes "eng" from the row, so
                // later comparisons and the callback use the item's code.
                prefAudioIso = video.getLanguage();
                holder.cb_text.setChecked(true);
                if( iCallBack != null)
                {
                    // Runs on every bind of the matching row, so repeats are possible while
                    // scrolling.
                    iCallBack.onCallBack(this, prefAudioIso,"item_selected");
                }
            }
            else{
                holder.cb_text.setChecked(false);
            }
        }

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field changes; checkboxes keep their state until the rows are bound
                // again.
                prefAudioIso = video.getLanguage();

                if( iCallBack != null)
                {
                    iCallBack.onCallBack(AdaptorAudioSubtitleDialogForAudios.this, prefAudioIso,"item_clicked");
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }
}
