/*
 * Shows a horizontally scrolling row of tabs, one per holder, inside a single LinearLayout child.
 * init must be called first to supply the metadata, holders and starting selection.
 * onHoldersDataLoaded then rebuilds the tabs. A tap calls select, which moves the selected state
 * and reports the section's position, source id and source type to the listener given through
 * setSelectionChangedListener.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

import java.util.ArrayList;

/**
 * A row of section tabs, one per holder (the sections of the picker's source). Picking a tab marks
 * it selected and tells the listener the section's position and source.
 */
public class SectionPickerComponent extends HorizontalScrollView {

    /** Told the picked section's position and the source its content loads from. */
    public interface ISectionPicker {
        void onSelectionChanged(int position, String dataSourceId, ComponentMetaData.DataSourceType dataSourceType);
    }

    /**
     * Sole child of the scroll view; each tab's index in it equals its holder's index, which
     * select relies on.
     */
    private final LinearLayout tabs;
    private ComponentMetaData metaData;
    private ArrayList<ImageLoader.ImageHolder> holders;
    private int selectedPosition;
    private ISectionPicker listener;

    public SectionPickerComponent(Context context) {
        this(context, null);
    }

    public SectionPickerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
    }

    public void init(ComponentMetaData metaData, ArrayList<ImageLoader.ImageHolder> holders, int selectedPosition) {
        this.metaData = metaData;
        // A null list becomes empty, so onHoldersDataLoaded then builds no tabs.
        this.holders = holders != null ? holders : new ArrayList<ImageLoader.ImageHolder>();
        this.selectedPosition = selectedPosition;
    }

    public void setSelectionChangedListener(ISectionPicker listener) {
        this.listener = listener;
    }

    /** Builds the tabs, in the component's cell layout when it has one. */
    public void onHoldersDataLoaded() {
        // Old tabs are removed first, so calling this again rebuilds the row rather than appending
        // to it.
        tabs.removeAllViews();
        for (int i = 0; i < holders.size(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            View tab = createTab(holders.get(i));
            tab.setSelected(i == selectedPosition);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            tabs.addView(tab);
        }
    }

    private View createTab(ImageLoader.ImageHolder holder) {
        TextView title;
        View tab;
        // With a cell layout in the style, the tab is inflated with the row as parent but not
        // attached. Its title is looked up by the item_title resource name and may be absent, in
        // which case no text is set.
        if (metaData.getComponentStyle() != null && metaData.getComponentStyle().getCellLayout() != null) {
            tab = LayoutInflater.from(getContext()).inflate(metaData.getComponentStyle().getCellLayoutId(), tabs, false);
            title = (TextView) tab.findViewById(OSUtil.getResourceId("item_title"));
        } else {
            title = new TextView(getContext());
            // A plain tab gets 12 dp horizontal padding and half that, 6 dp, vertically.
            int padding = OSUtil.convertDPToPixels(12);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            title.setGravity(Gravity.CENTER);
            tab = title;
        }
        if (title != null) {
            title.setText(holder.getTitle());
        }
        return tab;
    }

    private void select(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        // The selection state changes even with no listener; only the report is skipped.
        if (listener == null) {
            return;
        }
        ImageLoader.ImageHolder holder = holders.get(position);
        // A source type in the holder's extension takes precedence; when fromName gives null, the
        // picker's own source type is used.
        ComponentMetaData.DataSourceType type = ComponentMetaData.DataSourceType.fromName(holder.getExtension("header data source type"));
        if (type == null) {
            type = metaData.getSourceType();
        }
        // For an atom feed whose holder has a content source key, that key is the source id;
        // otherwise the holder's image id is used.
        String sourceId = type == ComponentMetaData.DataSourceType.ATOM_FEED && holder.getExtension("atom content src key") != null
                ? holder.getExtension("atom content src key") : holder.getImageId();
        listener.onSelectionChanged(position, sourceId, type);
    }
}
