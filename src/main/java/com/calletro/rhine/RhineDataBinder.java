/*
 * Supplies and fills one duration label for an entry's view. getExtraViews finds the duration text
 * view in the parent layout and returns it under the key duration_label. populateExtraViews later
 * reads that same key from the map and reads the entry's extension of the same name, so both
 * methods must agree on that key.
 */
package com.calletro.rhine;

import android.view.View;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.plugin_manager.ExtraDataBinderPluginI;
import com.calletro.plugin_manager.Plugin;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.HashMap;
import java.util.Map;

public class RhineDataBinder implements ExtraDataBinderPluginI {

    @Override
    public void setPluginModel(Plugin plugin) {

    }

    @Override
    public Map<String, View> getExtraViews(View parent, String identifier) {
        // A new map is built on each call. If the layout lacks the view, null is stored under the
        // key, and populateExtraViews then skips it.
        Map<String, View> res = new HashMap<>();
        res.put("duration_label", ((CustomTextView) parent.findViewById(OSUtil.getResourceId("duration_textview"))));
        return res;
    }

    @Override
    public void populateExtraViews(Map<String, View> views, APAtomEntry entry) {
        String duration = entry.getExtension("duration_label", String.class);
        CustomTextView durationView = (CustomTextView) views.get("duration_label");
        // The view is shown with the entry's duration, and hidden when the entry has none.
        if (durationView != null) {
            if (duration != null) {
                durationView.setText(duration);
                durationView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.GONE);
            }
        }
    }
}
