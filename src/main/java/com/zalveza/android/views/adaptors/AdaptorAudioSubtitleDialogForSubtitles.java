/*
 * Shows the subtitle languages of a title as checkbox rows and reports the chosen language code
 * through an ICallBack. Display names come from a map of ISO code to name built in the constructor
 * from the languages saved in PreferenceUtil. Binding checks the row whose code equals
 * prefSubtitleIso, ignoring case, and announces it as "item_selected". A click requests a redraw,
 * stores the clicked code and announces it as "item_clicked", so the check mark follows the latest
 * click.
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
import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdaptorAudioSubtitleDialogForSubtitles extends RecyclerView.Adapter<AdaptorAudioSubtitleDialogForSubtitles.MyViewHolder> {

    /**
     * Replaced by the constructor argument, so the adapter works on the caller's list.
     */
    private List<ModelSubtitle> listSubtitles = new ArrayList<>();
    private ICallBack iCallBack;
    /**
     * Seeded from the saved subtitle preference; compared with each row's code while binding.
     */
    private String prefSubtitleIso = PreferenceUtil.getInstance().getSelectedSubtitleIso();
    /**
     * Filled once in the constructor; a repeated code keeps the last name.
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

    public AdaptorAudioSubtitleDialogForSubtitles(List<ModelSubtitle> listSubtitles) {
        this.listSubtitles = listSubtitles;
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
     * Only stores the code; rows already drawn change at their next bind.
     */
    public void setSelectedAudioSubtitle(String prefSubtitleIso){
        this.prefSubtitleIso = prefSubtitleIso;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptor_audio_subtitle_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ModelSubtitle subtitle = listSubtitles.get(position);

        if( subtitle != null)
        {
            String langIso = subtitle.getLanguage();
            // An empty code skips setText, so the reused row keeps its previous label.
            if( !ZalvezaUtils.stringEmpty(langIso)) {
                String fullLanguageName = hmLanguages.get(langIso);
                // A code without a saved name shows the txt_none string, read through the
                // checkbox's context.
                holder.cb_text.setText(fullLanguageName == null ? holder.cb_text.getContext().getResources().getString(R.string.txt_none): fullLanguageName);
            }

            // Unlike the audio adapters, a match does not rewrite prefSubtitleIso, so the callback
            // gets the stored spelling, e.g. "ENG" even when the row holds "eng".
            if( prefSubtitleIso.equalsIgnoreCase(subtitle.getLanguage())) {
                holder.cb_text.setChecked(true);
                if( iCallBack != null)
                {
                    // Fires on each bind of the matching row, not once per selection.
                    iCallBack.onCallBack(this, prefSubtitleIso,"item_selected");
                }
            }
            else
                holder.cb_text.setChecked(false);
        }

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redraw runs in a later layout pass, after the new code is stored below, so
                // every row is rebound against the clicked code.
                notifyDataSetChanged();
                prefSubtitleIso = subtitle.getLanguage();
                if( iCallBack != null)
                {
                    iCallBack.onCallBack(AdaptorAudioSubtitleDialogForSubtitles.this, prefSubtitleIso,"item_clicked");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listSubtitles.size();
    }
}
