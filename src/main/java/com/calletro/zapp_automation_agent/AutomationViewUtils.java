/*
 * Helpers for the automation agent: a test for whether a view is fully on screen, and a writer for
 * one view's JSON entry. The location both use comes from getLocationOnScreen, so reported
 * positions match the bounds that were tested.
 */
package com.calletro.zapp_automation_agent;

import android.view.View;

import com.calletro.util.OSUtil;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public final class AutomationViewUtils {

    /**
     * Check if {@link View} is visible and on screen
     *
     * @return boolean
     */
    public static final boolean isViewOnScreen(View view) {

        // Only the view's own alpha and visibility are checked, not its ancestors'. The recursive
        // walk covers hidden parents by stopping at them.
        if (view == null || view.getAlpha() == 0 || view.getVisibility() != View.VISIBLE || view.getParent() == null) {
            return false;
        }

        int[] viewLocation = getViewLocationOnScreen(view);
        final int x = viewLocation[0];
        final int y = viewLocation[1];
        // The view must lie entirely within the display. For example, on a display 1080 pixels
        // wide, a view at x=900 with width 200 ends at 1100 and counts as off screen.
        return !(x < 0 || y < 0 ||
                x + view.getWidth() > OSUtil.getDisplayMetrics().widthPixels ||
                y + view.getHeight() > OSUtil.getDisplayMetrics().heightPixels);
    }

    /**
     * Convenience method to return the view location on screen
     */
    public static final int[] getViewLocationOnScreen(View view) {
        int[] location= new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void addGenericViewWithName(JsonGenerator jsonGenerator,
                                              View view,
                                              String viewName,
                                              String title) throws IOException {
        // Each entry holds the view's name, its title, and its screen position and size, all in
        // pixels.
        int[] viewLocation = getViewLocationOnScreen(view);

        jsonGenerator.writeStartObject();

        jsonGenerator.writeStringField("name", viewName);
        jsonGenerator.writeStringField("title", title);

        jsonGenerator.writeNumberField("x_pos", viewLocation[0]);
        jsonGenerator.writeNumberField("y_pos", viewLocation[1]);
        jsonGenerator.writeNumberField("width", view.getWidth());
        jsonGenerator.writeNumberField("height", view.getHeight());

        jsonGenerator.writeEndObject();
    }
}
