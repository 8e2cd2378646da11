package com.calletro.player.defaultplayer.gmf.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * Watches a scrolling list (a vertical ListView or a horizontal list) and tells its listener each
 * time the list has moved by at least the scroll resolution, in pixels, since the last report.
 */
public class ScrollHelper implements ViewTreeObserver.OnScrollChangedListener {

    public interface Listener {
        /**
         * @param parent     the list
         * @param childCount the number of rows on screen
         * @param dX         how far the list moved since the last report; positive towards the end
         */
        void onScrolledBy(ViewGroup parent, int childCount, int dX);
    }

    private final ViewGroup scrollable;
    private final int scrollResolution;
    private final Listener listener;
    private int lastOffset;

    private ScrollHelper(ViewGroup scrollable, int scrollResolution, Listener listener) {
        this.scrollable = scrollable;
        this.scrollResolution = scrollResolution;
        this.listener = listener;
        if (scrollable != null) {
            lastOffset = getScrollOffset();
            scrollable.getViewTreeObserver().addOnScrollChangedListener(this);
            scrollable.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ViewTreeObserver observer = v.getViewTreeObserver();
                    observer.removeOnScrollChangedListener(ScrollHelper.this);
                    observer.addOnScrollChangedListener(ScrollHelper.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(ScrollHelper.this);
                }
            });
        }
    }

    @Override
    public void onScrollChanged() {
        int offset = getScrollOffset();
        int delta = offset - lastOffset;
        if (Math.abs(delta) >= scrollResolution && listener != null) {
            lastOffset = offset;
            listener.onScrolledBy(scrollable, scrollable.getChildCount(), delta);
        }
    }

    /**
     * How far the list has scrolled from its start, estimated from its first visible row.
     */
    private int getScrollOffset() {
        if (scrollable.getChildCount() == 0) {
            return 0;
        }
        View first = scrollable.getChildAt(0);
        int position = scrollable instanceof AdapterView ? ((AdapterView<?>) scrollable).getFirstVisiblePosition() : 0;
        if (scrollable instanceof AbsListView) {
            return position * first.getHeight() - first.getTop();
        }
        return position * first.getWidth() - first.getLeft();
    }

    public static class Builder {
        private ViewGroup scrollable;
        private int scrollResolution = 1;
        private Listener listener;

        public Builder setScrollable(ViewGroup scrollable) {
            this.scrollable = scrollable;
            return this;
        }

        public Builder setScrollResolution(int scrollResolution) {
            this.scrollResolution = scrollResolution;
            return this;
        }

        public Builder setScrollListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public ScrollHelper build() {
            return new ScrollHelper(scrollable, scrollResolution, listener);
        }
    }
}
