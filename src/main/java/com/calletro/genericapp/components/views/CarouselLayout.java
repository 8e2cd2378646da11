/*
 * Builds a carousel pager from image holders once they are ready. For a plain carousel the holders
 * go straight to onHoldersDataLoaded(list). For a composite carousel each holder is a cell naming
 * a collection or category, which is loaded asynchronously and expanded into its own holders. A
 * LinkedHashMap keyed by cell id and a counter shared by the load callbacks collect the results.
 * When every cell is accounted for, the holders list is rebuilt and passed on. The final step
 * trims the list, reverses it for RTL, creates the pager wrapper matching the inflated layout, and
 * applies margins, indicator and start index; attach and detach start and stop auto-scroll.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.genericapp.views.CustomPagerIndicator;
import com.calletro.genericapp.views.pager.AutoScrollPagerWrapper;
import com.calletro.genericapp.views.pager.Carousel;
import com.calletro.genericapp.views.pager.VelocityPagerWrapper;
import com.calletro.genericapp.views.pager.VerticalPagerWrapper;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APCollectionLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarouselLayout extends StandAloneComponentLayout {
    private static final String TAG = "CarouselLayout";
    /**
     * Created in onHoldersDataLoaded(list) and null until then, which the attach and detach
     * handlers check.
     */
    private Carousel mCarouselImpl;
    /**
     * Per-cell results in cell order; a null value marks a cell whose load has not finished,
     * failed or was skipped.
     */
    private Map<String, List<ImageLoader.ImageHolder>> map;
    /**
     * Number of cells accounted for in the current composite load; reset each time the composite
     * branch runs.
     */
    private int counter;

    public CarouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselLayout(Context context) {
        super(context);
    }

    @Override
    protected void onHoldersDataLoaded() {
        if (getMetaData().isCompositeCarousel()) {
            map = new LinkedHashMap<>();
            counter = 0;
            int skipped = 0;
            for (ImageLoader.ImageHolder holder : holders) {
                // A placeholder goes in first so the map keeps the original cell order, whatever
                // order the async loads complete in.
                map.put(holder.getImageId(), null);
                final String cellType = holder.getExtension("cell type");
                // Comparison is case-insensitive; any cell type other than the ones tested here is
                // counted as skipped.
                if (cellType.equalsIgnoreCase("collection")) {
                    (new APCollectionLoader(AppData.getProperty("accountId"),
                            AppData.getProperty("broadcasterId"), holder.getImageId(), new AsyncTaskListener<APCollection>() {
                        @Override
                        public void onTaskComplete(
                                APCollection apCollection) {
                            // After filtering programs by the metadata's show id, the result is
                            // stored under the collection's own id, replacing the placeholder when
                            // that id matches the cell's image id.
                            map.put(apCollection.getId(), ImageHoldersUtil
                                    .createCollectionImageHolders(filterWrongPrograms(apCollection, getMetaData().getShowId()),
                                            getMetaData(), ""));
                            checkIfLoadingFinished();
                        }

                        @Override
                        public void onTaskStart() {

                        }

                        @Override
                        public void handleException(Exception e) {
                            // A failed load still counts toward completion, so the carousel is
                            // built from the cells that did load.
                            checkIfLoadingFinished();
                        }

                    })).loadBean();
                } else if (cellType.equalsIgnoreCase("category")
                        || cellType.equalsIgnoreCase("tlc")
                        || cellType.equalsIgnoreCase("subcategory")
                        || cellType.equalsIgnoreCase("show")) {
                    (new APCategoryLoader(new AsyncTaskListener<APCategory>() {

                        @Override
                        public void onTaskComplete(APCategory apCategory) {
                            // Cells of all four category-like types are expanded the same way,
                            // keyed by the category id.
                            map.put(apCategory.getId(), ImageHoldersUtil
                                    .createCategoryImageHolders(apCategory, getMetaData(),
                                            ""));
                            checkIfLoadingFinished();
                        }

                        @Override
                        public void onTaskStart() {

                        }

                        @Override
                        public void handleException(Exception e) {
                            checkIfLoadingFinished();
                        }

                    }, holder.getImageId(), AppData.getProperty("accountId"),
                            AppData.getProperty("broadcasterId"))).loadBean();
                } else {
                    // Skipped cells are only counted here and reported after the loop.
                    skipped++;
                }
            }
            // Each skipped cell adds one to the counter; with 4 cells of which 1 is skipped, the 3
            // load callbacks plus this single call reach 4 in any order.
            for (int i = 0; i < skipped; i++) {
                checkIfLoadingFinished();
            }
        } else {
            // Non-composite carousels use the holders as they are, with no extra loading.
            onHoldersDataLoaded(holders);
        }
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> images) {
        // Refreshed data goes through the same build path as the first load.
        onHoldersDataLoaded(images);
    }

    /**
     * Counts finished loads and cells that need no load. Only when the count reaches holders.size() is the holders list
     * replaced by the loaded items, flattened in cell order. For example, with 3 cells the third
     * completion builds the carousel.
     */
    private void checkIfLoadingFinished() {
        counter++;

        if (counter != holders.size()) {
            return;
        }

        // counter equals holders size - that means we have all the data.
        holders.clear();
        // Failed and skipped cells keep their null placeholder and add nothing.
        for (List<ImageLoader.ImageHolder> dataItems : map.values()) {
            if (dataItems != null) {
                holders.addAll(dataItems);
            }
        }

        onHoldersDataLoaded(holders);
    }

    private void onHoldersDataLoaded(ArrayList<ImageLoader.ImageHolder> images) {
        // Looked up here so that displayEmptyTextView in the base class can find the view.
        emptyText = findViewById(R.id.empty_text);

        // A null or empty list shows the empty-text view; otherwise the list is cut to the
        // configured maximum item count.
        if (images == null || images.size() == 0) {
            displayEmptyTextView(true);
        } else {
            removeExtraItems(images, getMetaData().getMaxItemsNum());
        }

        ProgressBar progressBar = findViewById(R.id.loading_image);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }

        APLogger.debug(".", "onHoldersDataLoaded");
        if (getMetaData().isRTL()) {
            // The list is reversed in place, so a right-to-left layout receives the items in
            // mirrored order.
            Collections.reverse(images);
        }

        // createCarousel builds from the holders field, not from the images argument.
        mCarouselImpl = createCarousel();
        if (getMetaData().isCarouselStartSctollingAuto()) {
            mCarouselImpl.startScrollTimer();
        }
        mCarouselImpl.setRTL(getMetaData().isRTL());
        mCarouselImpl.setStopScrollTimerOnTouch();

        // A non-zero side padding overrides both left and right padding, and a non-zero top-bottom
        // padding overrides top and bottom; for example, side padding 8 with left padding 4 gives
        // 8dp on each side, converted to pixels.
        int startPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ?
                getMetaData().getSidePadding() : getMetaData().getLeftPadding());
        int endPadding = OSUtil.convertDPToPixels(getMetaData().getSidePadding() != 0 ?
                getMetaData().getSidePadding() : getMetaData().getRightPadding());
        int topPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ?
                getMetaData().getTopBottonPadding() : getMetaData().getTopPadding());
        int bottomPadding = OSUtil.convertDPToPixels(getMetaData().getTopBottonPadding() != 0 ?
                getMetaData().getTopBottonPadding() : getMetaData().getBottomPadding());

        // The cast relies on the pager wrapper's layout params being margin params.
        MarginLayoutParams margins = (MarginLayoutParams) mCarouselImpl.getLayoutParams();
        margins.setMargins(startPadding, topPadding, endPadding, bottomPadding);
        mCarouselImpl.requestLayout();

        if (mCarouselImpl.hasIndicator()) {
            CustomPagerIndicator indicator = findViewById(R.id.indicator);
            if (indicator != null) {
                // The indicator is bound to the pager and given the same margins, so it lines up
                // with the pager.
                indicator.setViewPager(mCarouselImpl.getIndicatablePager(), getMetaData().isRTL());

                MarginLayoutParams indicatorParams = (MarginLayoutParams) indicator.getLayoutParams();
                indicatorParams.setMargins(startPadding, topPadding, endPadding, bottomPadding);
                indicator.requestLayout();
            }
        }

        // A default index of -1 or lower leaves the pager's current item unchanged.
        if (getMetaData().getDefaultIndex() > -1) {
            mCarouselImpl.setCurrentItem(getMetaData().getDefaultIndex());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        APLogger.debug(TAG, "onAttachedToWindow");
        // Restarts auto-scroll when the view returns to a window after a detach stopped it; before
        // the first build the carousel is null and nothing happens.
        if (getMetaData() != null && getMetaData().isCarouselStartSctollingAuto() && mCarouselImpl != null) {
            mCarouselImpl.startScrollTimer();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        APLogger.debug(TAG, "onDetachedFromWindow");
        if (mCarouselImpl != null) {
            mCarouselImpl.stopScrollTimer();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Picks the wrapper by which pager id the inflated layout contains, checked in this order: old
     * pager, single page, multi page, then vertical. Returns null when none of them is present.
     */
    public Carousel createCarousel() {
        View oldPager = findViewById(R.id.pager);
        if (oldPager != null) {
            APLogger.warn(TAG, "Using old carousel styling components");
            return new AutoScrollPagerWrapper().init(getContext(), holders, getMetaData(), oldPager);
        }

        View autoScrollPager = findViewById(R.id.pager_single_page);
        if (autoScrollPager != null) {
            return new AutoScrollPagerWrapper().init(getContext(), holders, getMetaData(), autoScrollPager);
        }

        View velocityPager = findViewById(R.id.pager_multi_page);
        if (velocityPager != null) {
            return new VelocityPagerWrapper().init(getContext(), holders, getMetaData(), velocityPager);
        }

        View verticalPager = findViewById(R.id.vertical_pager);
        if (verticalPager != null) {
            return new VerticalPagerWrapper().init(getContext(), holders, getMetaData(), verticalPager);
        }

        return null;
    }
}
