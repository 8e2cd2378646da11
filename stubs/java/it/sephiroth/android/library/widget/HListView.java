// Stand-in for it.sephiroth.android.library.widget.HListView (HListView library, not served): a horizontal list of an adapter's views.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out every view of its adapter in one horizontal row (no recycling), between its header and
 * footer views, with dividerWidth pixels between neighbours, and rebuilds the row when the
 * adapter's data changes.
 */
public class HListView extends HorizontalScrollView {
    private final LinearLayout row;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter adapter;
    private int dividerWidth;
    private boolean headerDividersEnabled;
    private boolean footerDividersEnabled;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Unlike the library's adapter view, this is a HorizontalScrollView holding one
        // LinearLayout row, so item click and selection listeners aren't offered.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        populate();
    }

    public void addHeaderView(View v) {
        headers.add(v);
        populate();
    }

    public void addFooterView(View v) {
        footers.add(v);
        populate();
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
        populate();
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
        populate();
    }

    private void populate() {
        row.removeAllViews();
        for (View header : headers) {
            addItem(header, headerDividersEnabled);
        }
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, row);
            addItem(child, i < count - 1 || (footerDividersEnabled && !footers.isEmpty()));
        }
        for (View footer : footers) {
            addItem(footer, false);
        }
    }

    private void addItem(View child, boolean dividerAfter) {
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        ViewGroup.LayoutParams given = child.getLayoutParams();
        LinearLayout.LayoutParams params = given != null ? new LinearLayout.LayoutParams(given.width, given.height)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The divider is only an empty gap, a right margin of dividerWidth pixels, where the
        // library draws a divider drawable.
        params.rightMargin = dividerAfter ? dividerWidth : 0;
        row.addView(child, params);
    }
}
