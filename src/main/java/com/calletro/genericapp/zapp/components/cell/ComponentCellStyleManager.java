/*
 * Applies layout-family styling to component metadata by chaining an aspect-ratio manager and a
 * padding manager. Child metadata goes through both, aspect ratio first, and padding is applied to
 * whatever object that step returns. Parent metadata gets padding only.
 */
package com.calletro.genericapp.zapp.components.cell;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.model.ZappScreen;

public class ComponentCellStyleManager {
    private AspectRatioManager aspectRatioManager = new AspectRatioManager();
    private PaddingManager paddingManager = new PaddingManager();

    /**
     * The aspect step may return a new object, so the later steps must use its result rather than
     * the source.
     */
    public ComponentMetaData decorateChildrenMetadata(ComponentMetaData source, LayoutFamily family, ZappScreen.ZappComponentType componentType, ComponentStyle.CellLayout cellLayout, boolean isTablet) {
        ComponentMetaData result = aspectRatioManager.process(source, family, componentType, cellLayout, isTablet);
        result = paddingManager.process(result, isTablet, true);
        return result;
    }

    public ComponentMetaData decorateParentMetadata(ComponentMetaData source, boolean isTablet) {

        return paddingManager.process(source, isTablet, false);
    }
}
