/*
 * Applies family-specific padding to component metadata. process turns the metadata's layout
 * family name into a LayoutFamily, looks up the padding setter registered for it and lets that
 * setter change the metadata in place. The same instance comes back whether or not anything
 * changed.
 */
package com.calletro.genericapp.zapp.components.cell;

import android.support.v4.util.ArrayMap;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.utils.EnumUtil;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.padding.Family1PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.Family3PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.Family4PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.Family5PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.Family6PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.Family7PaddingSetter;
import com.calletro.genericapp.zapp.components.cell.padding.PaddingSetter;
import com.calletro.util.StringUtil;

import java.util.Map;

public class PaddingManager {
    /**
     * One setter per layout family; filled once in the constructor and only read afterwards.
     */
    private Map<LayoutFamily, PaddingSetter> familyPaddingSetterMap;

    /**
     * Six families are registered: FAMILY_1 and FAMILY_3 through FAMILY_7. Metadata of any other
     * family, such as FAMILY_2, comes back unchanged.
     */
    public PaddingManager() {
        familyPaddingSetterMap = new ArrayMap<>();
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_1, new Family1PaddingSetter());
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_3, new Family3PaddingSetter());
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_4, new Family4PaddingSetter());
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_5, new Family5PaddingSetter());
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_6, new Family6PaddingSetter());
        familyPaddingSetterMap.put(LayoutFamily.FAMILY_7, new Family7PaddingSetter());
    }

    public ComponentMetaData process(ComponentMetaData componentMetaData, boolean isTablet, boolean isChild) {
        // Null metadata or an empty family name skips all lookup: null is returned as null, and
        // other metadata is returned untouched.
        if(componentMetaData != null && StringUtil.isNotEmpty(componentMetaData.getLayoutFamily())){
            // The stored family name is mapped to the enum constant of the same name.
            LayoutFamily family = EnumUtil.getEnumByName(LayoutFamily.class, componentMetaData.getLayoutFamily());
            PaddingSetter paddingSetter = familyPaddingSetterMap.get(family);
            // A family name that resolves to no registered family leaves the padding as it is.
            // The setter changes the metadata in place, and the same instance is returned.
            if (paddingSetter != null) {
                // isChild tells the setter whether this is a child cell or the parent component.
                paddingSetter.apply(componentMetaData, isTablet, isChild);
            }
        }

        return componentMetaData;
    }
}
