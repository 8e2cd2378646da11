package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;

import java.util.Collections;

/**
 * A screen that is one dynamic list: its cells (from its inner components, or its own source)
 * laid out in the rows its dynamic rows metadata describes. It is rendered as a composite list
 * holding that single dynamic list.
 */
public class DynamicComponentListLayout extends CompositeComponentListLayout {

    /** One cell of a dynamic row: the component it comes from and its holder (null for self-loading cells). */
    public static class CellHolder {
        public ComponentMetaData metaData;
        public ImageLoader.ImageHolder holder;

        public CellHolder(ComponentMetaData metaData, ImageLoader.ImageHolder holder) {
            this.metaData = metaData;
            this.holder = holder;
        }
    }

    public DynamicComponentListLayout(Context context) {
        super(context);
    }

    public DynamicComponentListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void load() {
        load(Collections.singletonList(getMetaData()));
    }
}
