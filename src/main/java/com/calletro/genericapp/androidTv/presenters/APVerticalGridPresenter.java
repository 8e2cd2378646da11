/*
 * A vertical grid presenter that gives each grid a fixed top padding before leanback initializes
 * the grid view holder. The grid's left, right and bottom padding are kept.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v17.leanback.widget.VerticalGridPresenter;

public class APVerticalGridPresenter extends VerticalGridPresenter {
    /**
     * A raw pixel value, passed to setPadding without any unit conversion.
     */
    private static final int DEFAULT_TOP_PADDING = 90;
    private static final String TAG = "APVerticalGridPresenter";


    public APVerticalGridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        super(focusZoomFactor, useFocusDimmer);

    }

    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        setPadding(vh.getGridView(), DEFAULT_TOP_PADDING);
        super.initializeGridViewHolder(vh);
    }

    /**
     * Replaces only the top padding. The left, right and bottom values are read back from the view
     * and set again unchanged. A null grid view is left alone.
     */
    private void setPadding(VerticalGridView gridView, int paddingTop)
    {
        if (gridView != null)
        {
            int paddingLeft = gridView.getPaddingLeft();
            int paddingRight = gridView.getPaddingRight();
            int paddingBottom = gridView.getPaddingBottom();

            gridView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
