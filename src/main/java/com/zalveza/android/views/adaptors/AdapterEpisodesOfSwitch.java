/*
 * Binds a list of episodes to single-choice rows. Each row shows a title, and the selected episode
 * gets white text and a visible indicator. Tapping a row moves the isSelected flag onto that
 * episode, redraws the list and reports the adapter, episode and position through the callback.
 */
package com.zalveza.android.views.adaptors;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetEpisode;
import com.zalveza.android.controllers.interfaces.ICallBack;

import java.util.ArrayList;

public class AdapterEpisodesOfSwitch extends BaseAdapter
{
    private FragmentActivity mActivity;
    private ICallBack iCallBack =null;
    /**
     * Held by reference. The adapter sets isSelected on these items directly, and getEpisodes
     * returns this same list.
     */
    private ArrayList<AssetEpisode> list =null;

    public AdapterEpisodesOfSwitch(FragmentActivity activity, ICallBack iCallBack,ArrayList<AssetEpisode> list)
    {
        this.mActivity=activity;
        this.iCallBack=iCallBack;
        this.list=list;
    }

    public ArrayList<AssetEpisode> getEpisodes()
    {
        return list;
    }

    @Override
    public int getCount()
    {
        // A null list gives an empty adapter rather than an error.
        return list!=null?list.size():0;
    }

    @Override
    public AssetEpisode getItem(int i)
    {
        return list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        ViewHolder holder = null;

        // Rows are inflated once and then reused. The ViewHolder kept in the tag avoids repeating
        // the view lookups.
        if (view == null)
        {
            view = LayoutInflater.from(mActivity).inflate(R.layout.layout_item_switch_series, viewGroup, false);
            holder = new ViewHolder();

            holder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            holder.iv_indecator = (ImageView) view.findViewById(R.id.iv_indecator);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }


        final AssetEpisode item =  list.get(position);
        if (item != null)
        {
            try
            {
                if(item.getTitle()!=null && ! item.getTitle().isEmpty()){
                    holder.tv_text.setText(item.getTitle());
                }
                // Unselected rows use INVISIBLE rather than GONE, so the indicator still takes up
                // its space in the row.
                if(item.isSelected){
                    holder.tv_text.setTextColor(mActivity.getResources().getColor(android.R.color.white));
                    holder.iv_indecator.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_text.setTextColor(mActivity.getResources().getColor(R.color.csecondary));
                    holder.iv_indecator.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception ex)
            {
                // Styling errors are printed and logged to Crashlytics, and the row is still
                // returned.
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback a tap changes nothing. Otherwise every flag is cleared before
                // the tapped one is set, which leaves only that episode selected. The redraw is
                // requested before the callback runs.
                if(iCallBack!=null) {
                    for(int i=0; i<list.size(); i++){
                        list.get(i).isSelected=false;
                    }
                    list.get(position).isSelected=true;
                    notifyDataSetChanged();
                    iCallBack.onCallBack(AdapterEpisodesOfSwitch.this, item, position);
                }
            }
        });

        return view;
    }

    static class ViewHolder
    {
        public TextView tv_text = null;
        public ImageView iv_indecator = null;
    }
}
