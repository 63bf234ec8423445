/*
 * Auto-scroll is a Runnable on a main-looper Handler. It calls scrollOnce and reposts itself every
 * interval while isAutoScroll is set. Starting always removes any pending post first, so only one
 * chain runs. dispatchTouchEvent stops the chain on touch down and restarts it on release, but
 * only if that touch was what stopped it. The constructor swaps the pager's private scroller
 * through reflection so each page change takes durationFactor times its normal time.
 */
package com.zalveza.android.views.adaptors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval. At the last page it wraps to the first
 * (and back from the first when the direction is LEFT), smoothly only with border animation. A
 * touch pauses the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Milliseconds between steps, and also the first delay used by the no-argument
     * startAutoScroll.
     */
    private long interval = 1500;
    private int direction = RIGHT;
    private boolean borderAnimation = true;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch stopped a running scroll, so lifting a finger does not restart
     * scrolling that stopAutoScroll ended.
     */
    private boolean stoppedByTouch = false;
    /**
     * Example: 2.0 turns a 250 ms page change into 500 ms. This applies to every scroll of this
     * pager, including manual ones.
     */
    private double durationFactor = 1.0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // The flag is checked after each step, so stopAutoScroll ends the chain even while the
            // task is running.
            if (isAutoScroll) handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Slows the page change by durationFactor through the pager's own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // sInterpolator is static, hence get(null); reusing it keeps the pager's usual easing.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            field.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // Only the duration is scaled; the start point and distance pass through
                    // unchanged.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
                }
            });
        } catch (Exception ignored) {
            // Without access the default duration is kept.
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        // Removing first leaves one pending task, even when start is called repeatedly.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // With zero or one page there is nowhere to move.
        if (count <= 1) return;
        // Example: going RIGHT on page 4 of 5 gives next 5, which equals count and wraps to page
        // 0. Going LEFT on page 0 gives -1 and wraps to page 4. With borderAnimation false, a wrap
        // jumps without animating.
        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        if (next < 0) {
            setCurrentItem(count - 1, borderAnimation);
        } else if (next == count) {
            setCurrentItem(0, borderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.durationFactor = factor;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Runs before the pager sees the event, and super is still called so manual swipes work as
        // usual.
        if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
            stoppedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
            stoppedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so no scroll runs after the view leaves the window. isAutoScroll
        // is left unchanged.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
