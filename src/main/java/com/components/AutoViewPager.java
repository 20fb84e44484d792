/*
 * Advances the pager one page every INTERVAL milliseconds between startAutoScroll and
 * stopAutoScroll, wrapping to the first page after the last.
 */
package com.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A banner ViewPager that moves to the next page every few seconds while auto scroll runs.
 */
public class AutoViewPager extends ViewPager {
    private static final long INTERVAL = 3000L;
    private boolean running;
    /**
     * Reposts itself after each run, so the loop keeps going until stopAutoScroll removes it; with
     * 4 pages, item 3 goes to item 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the check repeats every
            // interval.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // The flag keeps a second start from posting a second runnable, which would advance twice
        // per interval.
        if (!running) {
            running = true;
            postDelayed(next, INTERVAL);
        }
    }

    public void stopAutoScroll() {
        running = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it doesn't keep posting on a detached view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
