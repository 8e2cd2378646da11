/*
 * Puts a component's holders into a RecyclerView. The first data sets up the empty text, hides the
 * loading bar, gives the view a linear layout manager in the metadata's direction when it has
 * none, applies paddings and spacing, and attaches a new cell adapter. Later data goes through
 * refreshAdapter, which hands the holders to that same adapter. applyPaddings is static with
 * package access and needs only the view and the metadata.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;

/**
 * A list component (vertical, or horizontal when the metadata says so) on a RecyclerView
 * (R.id.listV), with the component's paddings and its inner spacing between cells.
 */
public class RecyclerListLayout extends StandAloneComponentLayout {
    /**
     * Null until onHoldersDataLoaded reaches a RecyclerView; refreshAdapter uses that null to tell
     * that setup never finished.
     */
    private CellRecyclerAdapter adapter;

    public RecyclerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerListLayout(Context context) {
        super(context);
    }

    @Override
    protected void onHoldersDataLoaded() {
        ComponentMetaData metaData = getMetaData();
        // The shared holders list goes to removeExtraItems with the max items number before it is
        // checked for emptiness and handed to the adapter.
        removeExtraItems(holders, metaData.getMaxItemsNum());
        emptyText = (CustomTextView) findViewById(R.id.empty_text);
        displayEmptyTextView(holders.isEmpty());
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_image);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listV);
        // Without the list view the method stops after the empty text and loading bar are handled,
        // leaving adapter null so a later refresh retries the whole setup.
        if (recyclerView == null) {
            return;
        }
        // A layout manager already set, for example from XML, is kept. Subclasses can override the
        // protected createLayoutManager to supply another kind, such as a grid.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(createLayoutManager(metaData));
        }
        applyPaddings(recyclerView, metaData, metaData.isVertical());
        // A new adapter is built on every full setup, over the same holders list the component
        // keeps.
        adapter = new CellRecyclerAdapter(getContext(), metaData, holders);
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.LayoutManager createLayoutManager(ComponentMetaData metaData) {
        return new LinearLayoutManager(getContext(), metaData.isVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> images) {
        // No adapter yet means the first setup stopped early, so the full setup runs instead. It
        // reads the holders field, which showHolders has already set to these images.
        if (adapter == null) {
            onHoldersDataLoaded();
            return;
        }
        // The same max items and empty-text rules as the first load apply, then the existing
        // adapter takes the new list.
        removeExtraItems(images, getMetaData().getMaxItemsNum());
        displayEmptyTextView(images.isEmpty());
        adapter.setHolders(images);
    }

    /**
     * Side padding (else left/right) and top-bottom padding (else top/bottom) around the list;
     * the inner spacing (dp) goes between neighbouring cells along the list, and between a grid's
     * rows and its columns.
     */
    static void applyPaddings(RecyclerView recyclerView, ComponentMetaData metaData, final boolean vertical) {
        // A non-zero side padding overrides both left and right: side 8 with left 4 gives 8 dp on
        // each side. Left and right are used only when side is 0, and the top-bottom padding works
        // the same way for top and bottom. Values are converted from dp to pixels.
        int left = OSUtil.convertDPToPixels(metaData.getSidePadding() != 0 ? metaData.getSidePadding() : metaData.getLeftPadding());
        int right = OSUtil.convertDPToPixels(metaData.getSidePadding() != 0 ? metaData.getSidePadding() : metaData.getRightPadding());
        int top = OSUtil.convertDPToPixels(metaData.getTopBottonPadding() != 0 ? metaData.getTopBottonPadding() : metaData.getTopPadding());
        int bottom = OSUtil.convertDPToPixels(metaData.getTopBottonPadding() != 0 ? metaData.getTopBottonPadding() : metaData.getBottomPadding());
        recyclerView.setPadding(left, top, right, bottom);
        recyclerView.setClipToPadding(metaData.isSetClipToPadding());
        final int spacing = OSUtil.convertDPToPixels(metaData.getInnerSpacing());
        // The decoration is added only when the view has none, so repeated calls do not stack
        // spacing; a spacing of 0 adds nothing.
        if (spacing > 0 && recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // A grid spaces its rows apart and, within a row, its columns; a list has one
                    // column.
                    int columns = parent.getLayoutManager() instanceof GridLayoutManager
                            ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
                    // With a 3-column grid, position 0 gets no offsets, position 2 gets left
                    // spacing only, and position 4 gets top and left spacing. In a plain vertical
                    // list columns is 1, so each cell after the first gets only top spacing.
                    if (vertical) {
                        outRect.top = position >= columns ? spacing : 0;
                        outRect.left = position % columns > 0 ? spacing : 0;
                    } else if (position > 0) {
                        outRect.left = spacing;
                    }
                }
            });
        }
    }
}
