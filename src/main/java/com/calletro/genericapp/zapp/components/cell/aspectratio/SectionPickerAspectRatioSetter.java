package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.components.cell.AspectRatioManager;

import java.util.Map;

/**
 * A class to abstract away reused logic for Section picker aspect ratios.
 * Section pickers are part of multiple families/layouts. This class handles determining the correct
 * aspect ratio setter to use for them.
 */
public class SectionPickerAspectRatioSetter extends CustomAspectRatioSetter {

    /**
     * Selects which family's setter map is searched for the last component's cell layout.
     */
    LayoutFamily layoutFamily;

    public SectionPickerAspectRatioSetter(float tabletRatio, float phoneRatio, LayoutFamily layoutFamily) {
        super(tabletRatio, phoneRatio);
        this.layoutFamily = layoutFamily;
    }

    /**
     * Requires data to hold at least one component, the family to be in the manager's map, and a
     * setter for the last component's cell layout; otherwise the removal or a lookup fails.
     */
    @Override
    public ComponentMetaData apply(ComponentMetaData data, boolean isTablet) {
        float sectionPickerAspectRatio;
        if(isTablet){
            sectionPickerAspectRatio = tabletRatio;
        }
        else{
            sectionPickerAspectRatio = phoneRatio;
        }

        // Set on data itself before the clone is made, so the caller's object changes too, as does
        // its component list below.
        data.setAspectRatio(sectionPickerAspectRatio);

            //the last component is the one we apply the layout specific aspect ratio to
        int componentIndex = data.getComponents().size()-1;

            //fetch the subcomponent remove it from its parent
        ComponentMetaData componentMetaData = data.getComponents().remove(componentIndex);

            //The section picker belongs to the same family as the layout it applies to,
            //so the family aspect ratio map is looked up by this setter's layout family
        Map<Enum<?>, AspectRatioSetter> aspectRatioHashMap = AspectRatioManager.getFamilyAspectRatioMap().get(this.layoutFamily);

            //get the aspect ratio setter which will set that ratio for the component
        AspectRatioSetter aspectRatioSetter = aspectRatioHashMap.get(componentMetaData.getComponentStyle().getCellLayout());

            //run the aspect ratio for the subcomponent, we are left with a new subcomponent
        ComponentMetaData modifiedComponent = aspectRatioSetter.apply(componentMetaData, isTablet);

            //clone the parent and attach the modified subcomponent to the clone
        ComponentMetaData parent = new ComponentMetaData(data);

        // Appended last, the modified component takes the place of the one removed from data.
        parent.getComponents().add(modifiedComponent);

        return parent;
    }
}
