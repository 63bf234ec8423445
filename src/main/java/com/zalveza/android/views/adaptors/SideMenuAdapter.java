/*
 * A side-menu list that pairs each title with an icon at the same position. The constructor picks
 * one of five icon arrays by matching the user type string without regard to case. updateItems
 * swaps the titles shown in the rows.
 */
package com.zalveza.android.views.adaptors;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveza.android.R;

public class SideMenuAdapter extends ArrayAdapter<String> {

    private Context context;
    private int resource;
    private String[] titles;
    /**
     * Icon resources, indexed by the same position as titles.
     */
    private TypedArray imgs;

    public SideMenuAdapter(@NonNull Context context, @LayoutRes int resource, String[] data, String userType) {
        super(context, resource, data);
        this.context = context;
        this.resource = resource;
        this.titles = data;

        // Matching ignores case, so "DXB_USER" selects the same icons as "dxb_user".
        if (userType.equalsIgnoreCase("dxb_user")) {
            imgs = context.getResources().obtainTypedArray(R.array.side_menu_imgs_dxb);
        } else if (userType.equalsIgnoreCase("anon_user")) {
            imgs = context.getResources().obtainTypedArray(R.array.side_menu_imgs_anon);
        } else if (userType.equalsIgnoreCase("dxb_user_lollipop")) {
            imgs = context.getResources().obtainTypedArray(R.array.side_menu_imgs_dxb_lollipop);
        } else if (userType.equalsIgnoreCase("normal_user_lollipop")) {
            imgs = context.getResources().obtainTypedArray(R.array.side_menu_imgs_lollipop);
        } else if (userType.equalsIgnoreCase("normal_user")) {
            imgs = context.getResources().obtainTypedArray(R.array.side_menu_imgs);
        }
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        SideMenuAdapter.ViewHolderItem viewHolder;

        if (convertView == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resource, parent, false);

            viewHolder = new SideMenuAdapter.ViewHolderItem();

            viewHolder.image = (ImageView) row.findViewById(R.id.image);
            viewHolder.text = (TextView) row.findViewById(R.id.text1);
            row.setTag(viewHolder);
        } else {
            viewHolder = (SideMenuAdapter.ViewHolderItem) row.getTag();
        }
        // The title and the icon both come from this position, so the titles and the icon array
        // must line up entry by entry.
        viewHolder.text.setText(titles[position]);

        // The 0 is the value returned when the entry at this index is not a resource.
        viewHolder.image.setImageResource(imgs.getResourceId(position, 0));

        return row;
    }

    /**
     * Only the titles used by getView change. The row count still comes from the array passed to
     * the constructor, so the new array needs at least that many entries.
     */
    public void updateItems(String[] rows) {
        this.titles = rows;
        notifyDataSetChanged();
    }

    private static class ViewHolderItem {
        private TextView text;
        private ImageView image;
    }
}
