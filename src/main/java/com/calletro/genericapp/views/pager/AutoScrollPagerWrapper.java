/*
 * Wraps an AutoScrollPager behind the Carousel interface. init must run first: it sets pager,
 * metaData and adapter, the adapter coming from the createAdapter hook that subclasses override.
 * It also sets the start position, which setRTL and setCurrentItem then offset from.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

/**
 * A carousel of one cell per page on an AutoScrollPager. With more than one item the pages repeat
 * (see ImagePagerAdapter), so it starts in the middle of the rounds and can be swiped both ways.
 */
public class AutoScrollPagerWrapper implements Carousel {
    /**
     * Time between automatic page turns; VerticalPagerWrapper uses it too.
     */
    static final long SCROLL_INTERVAL_MILLIS = 5000;

    protected AutoScrollPager pager;
    protected ComponentMetaData metaData;
    protected CarouselAdapter adapter;
    private int startPosition;

    public Carousel init(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData, View pagerView) {
        this.pager = (AutoScrollPager) pagerView;
        this.metaData = metaData;
        this.adapter = createAdapter(context, holders, metaData);
        pager.setAdapter(adapter);
        int count = adapter.getCyclicCount();
        // The middle of the repeated rounds, rounded to a multiple of count so it lands on a
        // round's start. With 3 items over 300 pages this gives 3 * (300 / 3 / 2) = 150. One item,
        // no items or a non cycling carousel start at 0.
        startPosition = count > 1 && !metaData.notCycleCarousel() ? count * (adapter.getCount() / count / 2) : 0;
        pager.setCurrentItem(startPosition, false);
        return this;
    }

    protected CarouselAdapter createAdapter(Context context, ArrayList<ImageLoader.ImageHolder> holders, ComponentMetaData metaData) {
        return new CarouselAdapter(context, holders, metaData, false, false);
    }

    @Override
    public void startScrollTimer() {
        pager.startScrollTimer(SCROLL_INTERVAL_MILLIS);
    }

    @Override
    public void stopScrollTimer() {
        pager.stopScrollTimer();
    }

    @Override
    public void setStopScrollTimerOnTouch() {
        // Replaces any touch listener set on the pager earlier; returning false lets the pager
        // still handle the swipe.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    pager.stopScrollTimer();
                }
                return false;
            }
        });
    }

    /** RTL carousels (whose items come reversed) start on their last item. */
    @Override
    public void setRTL(boolean isRTL) {
        if (isRTL && adapter.getCyclicCount() > 0) {
            // With 3 items starting from 150, the last item is at 152.
            pager.setCurrentItem(startPosition + adapter.getCyclicCount() - 1, false);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // item is relative to the start of the round, and the jump is not animated.
        pager.setCurrentItem(startPosition + item, false);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return pager.getLayoutParams();
    }

    @Override
    public void requestLayout() {
        pager.requestLayout();
    }

    @Override
    public boolean hasIndicator() {
        return metaData.isCarouselIndicator();
    }

    @Override
    public AutoScrollPager getIndicatablePager() {
        return pager;
    }
}
