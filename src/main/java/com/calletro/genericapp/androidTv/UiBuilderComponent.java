/*
 * Adapts a ZappScreen.ZappUiComponent to the Component interface, reading and writing the wrapped
 * object directly. The owning screen sets family and the load-children flag after construction;
 * family then selects layouts through StyleMapper together with the first cell style or the header
 * style. Missing rules fall back to one column, and missing styles or header settings give default
 * header values. Children are built from a JSON copy with their data source cleared.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.helpers.StyleMapper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.serialization.SerializationUtils;

public class UiBuilderComponent implements Component {

    private static final int DEFAULT_NUMBER_OF_COLUMNS = 1;

    private ZappScreen.ZappUiComponent component;
    private boolean            willLoadChildren;
    private StyleMapper        styleMapper;
    private String             family;

    public UiBuilderComponent(ZappScreen.ZappUiComponent component) {
        this.styleMapper      = new StyleMapper();
        this.willLoadChildren = false;
        // Default family used until setFamily is called; UiBuilderScreen sets it from the screen's
        // styles on every wrapper it builds.
        this.family           = "FAMILY_1";
        this.component        = component;
    }

    void resetDataSource() {
        // Only source and type are cleared; other data source fields stay as copied.
        if (component.dataSource != null) {
            this.component.dataSource.source = null;
            this.component.dataSource.type = null;
        }
    }

    /**
     * Exposes the wrapped object so UiBuilderScreen can insert it into its screen's list.
     */
    ZappScreen.ZappUiComponent getZappComponent() {
        return this.component;
    }

    public void setLoadChildren(boolean willLoadChildren) {
        this.willLoadChildren = willLoadChildren;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    @Override
    public boolean isGrid() {
        return true;
    }

    @Override
    public int getNumberOfColumns() {
        // Without rules the grid has one column.
        return component.rules != null ? mapNumberOfColumns() : DEFAULT_NUMBER_OF_COLUMNS;
    }

    // The item limit is used as the column count; falls back to the configured columns when it isn't a number.
    private int mapNumberOfColumns() {
        int numberOfColumns;

        try {
            // Example: itemsLimit "4" gives 4 columns; null or "all" throw NumberFormatException,
            // so numOfColumns is used.
            numberOfColumns = Integer.parseInt(this.component.rules.itemsLimit);
        } catch (NumberFormatException e) {
            numberOfColumns = component.rules.numOfColumns;
        }

        return numberOfColumns;
    }

    @Override
    public int getNumberOfRows() {
        // No row count is given; zero is returned for every component.
        return 0;
    }

    @Override
    public boolean willLoadChildren() {
        return this.willLoadChildren;
    }

    @Override
    public boolean isHeaderVisible() {
        // The header shows by default when styles or header settings are missing.
        return component.styles != null && component.styles.header != null ?
                component.styles.header.isVisible : true;
    }

    @Override
    public int getCardLayoutId() {
        // Requires styles and cellStyles to be set; an empty cellStyles list passes a null style
        // to the mapper.
        String style = component.styles.cellStyles.size() > 0 ? component.styles.cellStyles.get(0) : null;

        return styleMapper.mapStyle(family, style);
    }

    @Override
    public int getHeaderLayoutId() {
        // Missing styles or header pass a null style to the mapper together with the family.
        String headerStyle = (component.styles != null && component.styles.header != null) ?
                component.styles.header.style : null;
        return styleMapper.mapStyle(family, headerStyle);
    }

    @Override
    public String getDataSourceId() {
        return (component.dataSource != null ? component.dataSource.source : null);
    }

    @Override
    public void setDataSourceId(String dataSourceId) {

        if (this.component.dataSource != null) {
            this.component.dataSource.source = dataSourceId;
        }

    }

    @Override
    public Component createChild() {
        // The child wraps a JSON copy of the component, so the reset leaves this component's source
        // and type as they are.
        UiBuilderComponent child = new UiBuilderComponent(SerializationUtils.fromJson(
                SerializationUtils.toJson(component), ZappScreen.ZappUiComponent.class));
        // The child is a new wrapper, so it starts with family FAMILY_1 and willLoadChildren false
        // instead of taking this wrapper's values.
        child.resetDataSource();
        return child;
    }

    @Override
    public ZappScreen.ZappDataSourceType getDataSourceType() {
        return component.dataSource != null ? component.dataSource.type : null;
    }

    @Override
    public void setDataSourceType(ZappScreen.ZappDataSourceType dataSourceType) {
        if (this.component.dataSource != null) {
            this.component.dataSource.type = dataSourceType;
        }
    }

    @Override
    public String getTargetScreenId() {
        return component.dataSource != null ? component.dataSource.targetScreen : null;
    }

    @Override
    public boolean isDetailView() {
        return isHeaderVisible();
    }

    @Override
    public boolean doesMatchTag(String tag) {
        // Matches against the data source id, case-insensitively; getTag returns the same id.
        return (getDataSourceId() != null) && getDataSourceId().equalsIgnoreCase(tag);
    }

    @Override
    public String getTag() {
        return getDataSourceId();
    }
}
