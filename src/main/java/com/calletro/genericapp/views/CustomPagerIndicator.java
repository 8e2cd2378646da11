/*
 * Shows one indicator image per page of an AutoScrollPager's cyclic adapter and highlights the
 * current page. setViewPager builds the images and subscribes a page-change listener. That
 * listener converts each selected pager position to an indicator index through the adapter, then
 * swaps the selected and unselected drawables. Drawables, size and margin come from XML
 * attributes; the setters only affect images created after they are called.
 */
package com.calletro.genericapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.genericapp.R;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.AutoScrollPager;

public class CustomPagerIndicator extends LinearLayout {

    private Context mContext;
    private ViewPager.OnPageChangeListener mListener;
    private AutoScrollPager mViewPager;
    private int mSelectedIndicator;
    private int mUnselectedIndicator;
    /**
     * Pixel size or a negative LayoutParams constant.
     */
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private float mMargin;

    private static final String TAG = "CustomPagerIndicator";

    /**
     * Index of the highlighted child, kept so it can be reset to unselected on the next page
     * change.
     */
    private int mCurrentSelectedPosition;

    public CustomPagerIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext = context;

        TypedArray s = context.obtainStyledAttributes(attrs, R.styleable.CustomPagerIndicator);

        mSelectedIndicator = s.getResourceId(R.styleable.CustomPagerIndicator_selectedIndicator, R.drawable.carousel_selected_indicator);
        mUnselectedIndicator = s.getResourceId(R.styleable.CustomPagerIndicator_unselectedIndicator, R.drawable.carousel_unselected_indicator);
        // The size default of -2 equals LayoutParams.WRAP_CONTENT; the margin defaults to 8dp.
        mIndicatorHeight = (int) s.getDimension(R.styleable.CustomPagerIndicator_pagerIndicatorHeight, -2.0F);
        mIndicatorWidth = (int) s.getDimension(R.styleable.CustomPagerIndicator_pagerIndicatorWidth, -2.0F);
        mMargin = (int) s.getDimension(R.styleable.CustomPagerIndicator_margin, OSUtil.convertDPToPixels(8));

        s.recycle();
    }

    public void setViewPager(AutoScrollPager viewPager) {
        setViewPager(viewPager, false);
    }

    /**
     * Any listener on a previously attached pager is removed first, so the old pager no longer
     * moves this indicator.
     */
    public void setViewPager(AutoScrollPager viewPager, boolean marqueeMode) {
        if (mViewPager != null && mListener != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        mListener = new PageChangeListener();

        final int cyclicCount = ((ImagePagerAdapter) mViewPager.getAdapter()).getCyclicCount();

        // With one page or none the indicator is hidden and no listener is attached.
        if (cyclicCount <= 1) {
            setVisibility(View.GONE);
        } else {

            setVisibility(View.VISIBLE);
            // Marquee mode starts on the last page, so 5 pages select index 4; otherwise index 0
            // is selected.
            final int position = marqueeMode ? cyclicCount - 1 : 0;
            mCurrentSelectedPosition = position;

            APLogger.debug(TAG, "initPositionIndicator" + position);

            // Old images are cleared so re-attaching does not append a second set.
            removeAllViews();
            for (int i = 0; i < cyclicCount; i++) {

                ImageView imageView = createIndicatorImage();

                addView(imageView);

                if (i == position) {
                    setSelectedImage(imageView);
                } else {
                    setUnselectedImage(imageView);
                }
            }

            mViewPager.addOnPageChangeListener(mListener);
        }
    }

    public void setMargin(float margin) {
        this.mMargin = margin;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.mIndicatorHeight = indicatorHeight;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.mIndicatorWidth = indicatorWidth;
    }

    private ImageView createIndicatorImage() {

        ImageView imageView = new ImageView(mContext);

        // A negative width, including the default WRAP_CONTENT, becomes MATCH_PARENT with weight
        // 1, so the images share the row equally. The value is written back to the field, so it
        // stays in effect for later images.
        mIndicatorWidth = mIndicatorWidth<0 ? LayoutParams.MATCH_PARENT : mIndicatorWidth;

        LayoutParams layoutParams = new LayoutParams(mIndicatorWidth, mIndicatorHeight);
        if (layoutParams.width == LayoutParams.MATCH_PARENT) {
            layoutParams.weight = 1;
        }

        layoutParams.gravity = Gravity.CENTER;
        // The margin is split over both sides: 8 pixels gives 4 left and 4 right, so neighbouring
        // images end up 8 apart.
        layoutParams.setMargins((int) mMargin / 2, 0, (int) mMargin / 2, 0);

        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private void setSelectedImage(ImageView imageView) {
        imageView.setImageResource(mSelectedIndicator);
    }

    private void setUnselectedImage(ImageView imageView) {
        imageView.setImageResource(mUnselectedIndicator);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {

            APLogger.debug(TAG, "CustomPageChangeListener, position= " + position);

            // The adapter maps the raw pager position to an index below the cyclic count. That
            // index matches the order in which the children were added in setViewPager.
            position = ((ImagePagerAdapter) mViewPager.getAdapter()).translateCyclicPosition(position);
            int prevSelectPosition = mCurrentSelectedPosition;

            mCurrentSelectedPosition = position;

            setSelectedImage((ImageView) getChildAt(mCurrentSelectedPosition));
            setUnselectedImage((ImageView) getChildAt(prevSelectPosition));
        }
    }
}
