package com.calletro.util.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager that can turn its pages by itself: while the scroll timer runs it moves to the
 * next page at each interval, back to the first after the last.
 */
public class AutoScrollPager extends ViewPager {

    private long scrollInterval;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            postDelayed(this, scrollInterval);
        }
    };

    public AutoScrollPager(Context context) {
        super(context);
    }

    public AutoScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * (Re)starts turning the pages every intervalMillis.
     */
    public void startScrollTimer(long intervalMillis) {
        stopScrollTimer();
        scrollInterval = intervalMillis;
        postDelayed(scrollTask, intervalMillis);
    }

    public void stopScrollTimer() {
        removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrollTimer();
        super.onDetachedFromWindow();
    }
}
