/*
 * ExpandableListView whose expanded mode measures it at full content height instead of the
 * parent's limit. setExpanded only stores the flag, which takes effect when the view is next
 * measured.
 */
package com.zalveza.android.views.customes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that, when expanded, measures all its rows, so it can sit inside a scroll view.
 */
public class MyExpandableListView extends ExpandableListView {
    private boolean expanded = false;

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's size bits can hold, so
            // AT_MOST lets every row be measured. Copying the measured height into the layout
            // params keeps later passes at that height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
