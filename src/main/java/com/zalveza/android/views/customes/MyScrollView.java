/*
 * A ScrollView whose scrolling can be turned off through setScrollable. While it is off, it
 * neither intercepts child touches nor accepts a new gesture, and calls to scrollBy and scrollTo
 * on it are ignored.
 */
package com.zalveza.android.views.customes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private boolean isScrollingEnabled = true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * While scrolling is disabled a drag is never taken from the child it started on.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Refusing the down event means the rest of that gesture is not delivered to this
            // view, so no touch scroll starts while scrolling is disabled.
            case MotionEvent.ACTION_DOWN:
                if (isScrollingEnabled) {
                    return super.onTouchEvent(ev);
                } else {
                    return false;
                }
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (isScrollingEnabled) {
            super.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isScrollingEnabled) {
            super.scrollTo(x, y);
        }
    }

    public boolean isScrollable() {
        return isScrollingEnabled;
    }

    /**
     * Takes effect on the next event or scroll call; a drag whose down event was already accepted
     * keeps receiving its move events through the default branch.
     */
    public void setScrollable(boolean enabled) {
        this.isScrollingEnabled = enabled;
    }
}
