/*
 * Checks that RecyclerListLayout.applyPaddings gives a three-column RecyclerView decorations that
 * put space only between neighbouring cells. The test builds the grid, sets its inner spacing and
 * fills it with four fixed-height cells. It then measures and lays the grid out at a fixed size so
 * the layout manager can report each cell's decoration insets.
 */
package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.testing.TestApplication;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RecyclerListLayoutTest {

    /** GridLayout's cells, 3 columns and an inner spacing: the first row stays level, its neighbours are spaced apart. */
    @Test
    public void aGridSpacesItsRowsAndColumns() {
        // A bare activity gives the views a context and a window; setContentView below attaches
        // the grid so measuring and layout run as they would on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        ComponentMetaData metaData = new ComponentMetaData();
        // The spacing is given in dp, and the assertions compare against
        // OSUtil.convertDPToPixels(6), so the expected values follow the screen density.
        metaData.setInnerSpacing(6);
        // This runs before the adapter is set, so the decorations are in place when the first
        // layout places the cells.
        RecyclerListLayout.applyPaddings(grid, metaData, true);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Four items over three columns: positions 0 to 2 form the first row, and position
                // 3 starts the second row in column 0.
                return 4;
            }
        });
        activity.setContentView(grid);
        // Measuring and laying out by hand at 600 by 600 makes the RecyclerView place its children
        // now; without it, findViewByPosition would find no views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);

        int spacing = OSUtil.convertDPToPixels(6);
        RecyclerView.LayoutManager cells = grid.getLayoutManager();
        // Position 1 is in the first row, second column, so it gets no top gap but a left gap of
        // one spacing. Position 3 is in the second row, first column, so it gets a top gap but no
        // left gap, since no cell is to its left.
        assertEquals(0, cells.getTopDecorationHeight(cells.findViewByPosition(1)));
        assertEquals(spacing, cells.getLeftDecorationWidth(cells.findViewByPosition(1)));
        assertEquals(spacing, cells.getTopDecorationHeight(cells.findViewByPosition(3)));
        assertEquals(0, cells.getLeftDecorationWidth(cells.findViewByPosition(3)));
    }
}
