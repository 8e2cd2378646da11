/*
 * Implements Carousel with a RecyclerView and a main thread Handler instead of an AutoScrollPager.
 * init sets the vertical layout manager, the snap helper and an adapter that fills each cell from
 * holders and the metadata; it must run before the other methods. Auto scrolling is scrollTask
 * reposting itself on handler every SCROLL_INTERVAL_MILLIS until stopScrollTimer removes it.
 */
package com.calletro.genericapp.views.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.ui.AutoScrollPager;

import java.util.ArrayList;

/**
 * A carousel paging up and down: one cell per page on a vertical RecyclerView that snaps to whole
 * pages. It has no page indicator.
 */
public class VerticalPagerWrapper implements Carousel {
    private RecyclerView pager;
    private ArrayList<ImageLoader.ImageHolder> holders;
    /**
     * A main looper handler, so scrollTask works on the RecyclerView from the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int count = holders.size();
            // With one item or none there is no page to turn to, but the task still reposts
            // itself.
            if (count > 1) {
                int current = ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
                // Wraps round: with 4 items, the last one, 3, goes to 0. If no item is visible the
                // layout manager gives -1, which also leads to 0.
                pager.smoothScrollToPosition((current + 1) % count);
            }
            handler.postDelayed(this, AutoScrollPagerWrapper.SCROLL_INTERVAL_MILLIS);
        }
    };

    public Carousel init(Context context, final ArrayList<ImageLoader.ImageHolder> holders, final ComponentMetaData metaData, View pagerView) {
        this.pager = (RecyclerView) pagerView;
        this.holders = holders;
        pager.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // PagerSnapHelper.attachToRecyclerView throws when a fling listener is already set, as
        // after an earlier init of this view, so the helper is attached only once.
        if (pager.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(pager);
        }
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = LayoutInflater.from(parent.getContext()).inflate(metaData.getComponentStyle().getCellLayoutId(), parent, false);
                // Each cell is as tall as the RecyclerView, so one cell fills a page and the snap
                // lands on whole cells.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                ImageLoader.ImageHolder holder = holders.get(position);
                ComponentsUtil.populateCellData(holder, null, viewHolder.itemView, false, metaData, metaData.getTargetScreen());
                // The image view id depends on the holder; a cell whose layout lacks that view
                // gets no image load.
                ImageView imageView = (ImageView) viewHolder.itemView.findViewById(ComponentsUtil.getImageViewId(holder));
                if (imageView != null) {
                    ComponentsUtil.loadScaledImage(viewHolder.itemView.getContext(), imageView, holder, metaData.getCellPlaceholder());
                }
            }

            @Override
            public int getItemCount() {
                return holders.size();
            }
        });
        return this;
    }

    @Override
    public void startScrollTimer() {
        // Removes a pending task first, so repeated starts keep only one chain of posts.
        stopScrollTimer();
        handler.postDelayed(scrollTask, AutoScrollPagerWrapper.SCROLL_INTERVAL_MILLIS);
    }

    @Override
    public void stopScrollTimer() {
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public void setStopScrollTimerOnTouch() {
        pager.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the touch down stops the timer; returning false leaves the scrolling to the
                // RecyclerView.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    stopScrollTimer();
                }
                return false;
            }
        });
    }

    /** RTL does not change a vertical carousel. */
    @Override
    public void setRTL(boolean isRTL) {
    }

    @Override
    public void setCurrentItem(int item) {
        // Jumps without animation; item is the holder index, since positions here do not repeat.
        pager.scrollToPosition(item);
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
        return false;
    }

    @Override
    public AutoScrollPager getIndicatablePager() {
        return null;
    }
}
