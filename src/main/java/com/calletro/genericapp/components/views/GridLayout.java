/*
 * Shows a grid component on a RecyclerView with a GridLayoutManager of the style's column count.
 * onHoldersDataLoaded does the first setup: it trims and pads the holders through prepare, hides
 * the progress bar and installs a CellRecyclerAdapter. refreshAdapter later prepares the new list
 * and hands it to that adapter, or runs the full setup when no adapter exists yet.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;

/**
 * A grid component: the cells in rows of the style's number of columns on a RecyclerView
 * (R.id.listV); the last row is filled up with empty cells.
 */
public class GridLayout extends StandAloneComponentLayout {
    private CellRecyclerAdapter adapter;

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context) {
        super(context);
    }

    @Override
    protected void onHoldersDataLoaded() {
        ComponentMetaData metaData = getMetaData();
        // A style with zero or negative columns counts as one column, so the layout manager and
        // the padding never get a count below one.
        int columns = Math.max(1, metaData.getComponentStyle().getNumOfColumns());
        prepare(holders, columns);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_image);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listV);
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        RecyclerListLayout.applyPaddings(recyclerView, metaData, true);
        adapter = new CellRecyclerAdapter(getContext(), metaData, holders);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> images) {
        if (adapter == null) {
            // Without an adapter the full setup runs on the holders field, and the images argument
            // is not used on this path.
            onHoldersDataLoaded();
            return;
        }
        prepare(images, Math.max(1, getMetaData().getComponentStyle().getNumOfColumns()));
        adapter.setHolders(images);
    }

    private void prepare(ArrayList<ImageLoader.ImageHolder> images, int columns) {
        removeExtraItems(images, getMetaData().getMaxItemsNum());
        emptyText = (CustomTextView) findViewById(R.id.empty_text);
        // The empty text is looked up on each call and shown only when nothing is left after
        // trimming to the maximum item count.
        displayEmptyTextView(images.isEmpty());
        if (!images.isEmpty()) {
            // Padding applies only to a non-empty list, so an empty grid shows the empty text
            // rather than a row of blank cells.
            addExtraCells(images, columns);
        }
    }
}
