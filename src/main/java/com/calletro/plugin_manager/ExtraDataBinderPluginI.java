package com.calletro.plugin_manager;

import android.view.View;

import com.calletro.atom.model.APAtomEntry;

import java.util.Map;

/**
 * A plugin that finds extra views in a cell and fills them from the cell's atom entry.
 */
public interface ExtraDataBinderPluginI extends GenericPluginI {
    Map<String, View> getExtraViews(View parent, String identifier);

    void populateExtraViews(Map<String, View> views, APAtomEntry entry);
}
