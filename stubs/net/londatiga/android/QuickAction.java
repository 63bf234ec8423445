package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the QuickAction library (net.londatiga.android, not served on Maven Central): a
 * popup list of ActionItems shown under an anchor view. A tap on an item reports its position and
 * id to the listener and closes the popup.
 */
public class QuickAction {
    public static final int VERTICAL = 1;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final LinearLayout track;
    private final PopupWindow window;
    private final ArrayList<ActionItem> items = new ArrayList<>();
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        track.setBackgroundColor(Color.DKGRAY);
        window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        final int pos = items.size();
        items.add(item);
        TextView row = new TextView(context);
        row.setText(item.title);
        row.setTextColor(Color.WHITE);
        row.setPadding(32, 24, 32, 24);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(QuickAction.this, pos, item.getActionId());
                window.dismiss();
            }
        });
        track.addView(row);
    }

    public ActionItem getActionItem(int pos) {
        return items.get(pos);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void setAnimStyle(int animStyle) {
        // The stand-in has a single plain popup animation.
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
