/*
 * Splits a screen's components between two columns and renders each column as its own composite
 * list. load deals the components out by index parity. loadColumn then copies the screen metadata
 * for each column, turns the copy into a composite list holding that column's components, and
 * attaches a fresh CompositeComponentListLayout, passing on the fragment container before init and
 * load.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.util.OSUtil;

import java.util.ArrayList;

/**
 * A screen in two columns side by side: the screen's components go alternately to the left and
 * the right column, each column a composite list of its components.
 */
public class DoubleColumnLayout extends ComponentLayout {

    public DoubleColumnLayout(Context context) {
        super(context);
    }

    public DoubleColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void load() {
        ArrayList<ComponentMetaData> left = new ArrayList<>();
        ArrayList<ComponentMetaData> right = new ArrayList<>();
        ArrayList<ComponentMetaData> components = getMetaData().getComponents();
        // Even indexes go left and odd ones right: five components give left 0, 2, 4 and right 1,
        // 3.
        for (int i = 0; i < components.size(); i++) {
            (i % 2 == 0 ? left : right).add(components.get(i));
        }
        loadColumn("double_column_left", left);
        loadColumn("double_column_right", right);
    }

    private void loadColumn(String containerName, ArrayList<ComponentMetaData> components) {
        ViewGroup container = (ViewGroup) findViewById(OSUtil.getResourceId(containerName));
        if (container == null) {
            // A layout lacking this column's container skips the column.
            return;
        }
        ComponentMetaData columnMetaData = new ComponentMetaData(getMetaData());
        columnMetaData.setComponentType(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST);
        columnMetaData.setComponentStyle(new ComponentStyle("COMPOSITE_LIST_01", getMetaData().getComponentStyle().getCellLayout()));
        columnMetaData.setComponents(components);
        // Clearing first keeps a repeated load from stacking a second column list in the
        // container.
        container.removeAllViews();
        CompositeComponentListLayout column = new CompositeComponentListLayout(getContext());
        if (getFragmentContainer() != null) {
            column.setFragmentContainer(getFragmentContainer());
        }
        container.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        column.init(columnMetaData);
        column.load();
    }
}
