/*
 * Shows subtitle languages as checkbox rows where the selection lives on the items themselves,
 * through each ModelSubtitle's selected flag. Display names come from a map of ISO code to name
 * built in the constructor from the languages saved in PreferenceUtil. A click clears every item's
 * flag, sets the clicked one, redraws the whole list and passes the clicked item object to the
 * callback given at construction.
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
import com.zalveza.android.utilities.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdaptorSubtitles extends RecyclerView.Adapter<AdaptorSubtitles.MyViewHolder> {

    /**
     * The caller's list; clicks change the selected flags on its items, so the caller sees the new
     * selection in the same objects.
     */
    private List<ModelSubtitle> listSubtitles = new ArrayList<>();
    private HashMap<String,String> hmLanguages = new HashMap<>();
    /**
     * Set only by the constructor; may be null, in which case clicks still update the flags but
     * report nothing.
     */
    private ICallBack iCallBack;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_row;
        public CheckBox cb_text;

        public MyViewHolder(View view) {
            super(view);
            ll_row = view.findViewById(R.id.ll_row);
            cb_text = view.findViewById(R.id.checkBox);
        }
    }

    public AdaptorSubtitles(List<ModelSubtitle> listSubtitles, ICallBack iCallBack) {
        this.listSubtitles = listSubtitles;
        this.iCallBack = iCallBack;
        ArrayList<ModelLanguage> savedLangList = PreferenceUtil.getInstance().getLanguages();
        for( int i=0; i<savedLangList.size(); i++)
        {
            // A repeated code overwrites an earlier entry, so the last saved name wins.
            hmLanguages.put( savedLangList.get(i).getIso_639_3(), savedLangList.get(i).getName());
        }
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
            // An empty code leaves the reused row's previous label in place.
            if( !ZalvezaUtils.stringEmpty(langIso)) {
                String fullLanguageName = hmLanguages.get(langIso);
                // A code with no saved name shows the txt_none string from the application
                // resources.
                holder.cb_text.setText(fullLanguageName == null ? AppContext.getInstance().getAppContext().getResources().getString(R.string.txt_none):fullLanguageName);
            }

            // The checked state comes only from the item's flag, so several items flagged
            // beforehand all show as checked.
            if( subtitle.isSelected())
                holder.cb_text.setChecked(true);
            else
                holder.cb_text.setChecked(false);
        }


        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing every flag first leaves exactly one selected item after a click; e.g.
                // with item 1 selected, clicking item 2 leaves only item 2 set.
                for( int i=0; i<listSubtitles.size(); i++)
                {
                    listSubtitles.get(i).setSelected(false);
                }

                // Uses the position captured when this row was bound.
                listSubtitles.get( position). setSelected(true);
                // Rebinds all rows so each checkbox shows its item's new flag.
                notifyDataSetChanged();

                if( iCallBack != null)
                {
                    // Reports the clicked item object, not a language code.
                    iCallBack.onCallBack(AdaptorSubtitles.this, subtitle,"item_clicked");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return listSubtitles.size();
    }
}
