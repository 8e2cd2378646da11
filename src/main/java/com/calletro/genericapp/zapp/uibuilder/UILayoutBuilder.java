package com.calletro.genericapp.zapp.uibuilder;

/**
 * A layout chosen by the UI builder, by its layout resource name.
 */
public class UILayoutBuilder {

    private final String layoutName;

    public UILayoutBuilder(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getLayoutName() {
        return layoutName;
    }
}
