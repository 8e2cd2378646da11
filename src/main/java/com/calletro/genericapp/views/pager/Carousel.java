package com.calletro.genericapp.views.pager;

import android.view.ViewGroup;

import com.calletro.util.ui.AutoScrollPager;

/**
 * A carousel component's pager, whatever its kind: auto scrolling, RTL, position, layout params and
 * the pager a page indicator follows.
 */
public interface Carousel {

    void startScrollTimer();

    void stopScrollTimer();

    /** Auto scrolling stops for good once the user touches the carousel. */
    void setStopScrollTimerOnTouch();

    void setRTL(boolean isRTL);

    void setCurrentItem(int item);

    ViewGroup.LayoutParams getLayoutParams();

    void requestLayout();

    boolean hasIndicator();

    /** The pager an indicator follows, or null when the carousel has none. */
    AutoScrollPager getIndicatablePager();
}
