/*
 * Tests which aspect-ratio setter AspectRatioManager.process picks for a given family, component
 * type and cell layout. A setter keyed on the component type wins over one keyed on the cell
 * layout. When neither setter exists, the metadata passed in is returned as the same object.
 */
package com.calletro.genericapp.zapp.components.cell;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.LayoutFamily;
import com.calletro.genericapp.zapp.model.ZappScreen.ZappComponentType;
import com.calletro.testing.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AspectRatioManagerTest {

    /**
     * Gives each call fresh metadata with an empty ComponentStyle, so one process call's result
     * never carries into the next.
     */
    private static ComponentMetaData cell() {
        ComponentMetaData meta = new ComponentMetaData();
        meta.setComponentStyle(new ComponentStyle());
        return meta;
    }

    @Test
    public void aComponentKeyWinsAndWithoutASetterTheInputComesBack() {
        AspectRatioManager manager = new AspectRatioManager();
        ComponentMetaData list = manager.process(cell(), LayoutFamily.FAMILY_3, ZappComponentType.LIST,
                ComponentStyle.CellLayout.LAYOUT_03_LIST_01, false);
        // The LAYOUT_03_LIST_01 cell in family 3 gives a ratio of 0.56.
        assertEquals(0.56f, list.getCellAspectRatio(), 1e-6);

        // WEB_VIEW has a component-type setter in family 3: the LIST_01 cell setter is not used.
        ComponentMetaData web = cell();
        // The same object comes back, because the WEB_VIEW setter of family 3, chosen by component
        // type, is used instead of the cell layout's.
        assertSame(web, manager.process(web, LayoutFamily.FAMILY_3, ZappComponentType.WEB_VIEW,
                ComponentStyle.CellLayout.LAYOUT_03_LIST_01, false));

        // No setter for a family 3 button: its own metadata comes back, not the list's result.
        ComponentMetaData button = cell();
        // A BUTTON with a null cell layout finds no setter in family 3, so its own metadata object
        // is returned.
        assertSame(button, manager.process(button, LayoutFamily.FAMILY_3, ZappComponentType.BUTTON, null, false));
    }
}
