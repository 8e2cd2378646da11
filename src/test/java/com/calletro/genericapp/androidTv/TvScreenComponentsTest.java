/*
 * Checks two parts of the TV screen model. The first is that a child component made from a parent
 * can take its own data source while the parent keeps its own, as components are removed from and
 * appended to a UiBuilderScreen. The second is that both the "section_picker" and "tab_bar"
 * component types in JSON parse to SECTION_PICKER on TvZappScreen.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.testing.TestApplication;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TvScreenComponentsTest {

    /** As TvScreensManager expands a component of a "Load Children" screen: one child a loaded category. */
    @Test
    public void eachChildOfAComponentKeepsItsOwnSource() {
        // The screen wraps a ZappScreen parsed from JSON that holds one grid component sourced
        // from category 11.
        UiBuilderScreen screen = new UiBuilderScreen(SerializationUtils.fromJson("{\"name\":\"Load Children\",\"styles\":{\"family\":\"FAMILY_1\"},"
                + "\"ui_components\":[{\"component_type\":\"grid\",\"data\":{\"source\":\"11\",\"type\":\"CALLETRO_CATEGORY\"}}]}", ZappScreen.class));
        // Removing the only component leaves the screen empty, so the children appended below take
        // indexes 0 and 1.
        Component parent = screen.removeComponentAtIndex(0);
        for (String category : new String[]{"12", "13"}) {
            Component child = parent.createChild();
            child.setDataSourceId(category);
            // Inserting at countComponents() appends: the first child lands at 0 and the second at
            // 1.
            screen.addComponentAtIndex(screen.countComponents(), child);
        }

        // The parent still reads 11, so setting a child's source left the parent's unchanged.
        assertEquals("11", parent.getDataSourceId());
        assertEquals("12", screen.getComponentWithIndex(0).getDataSourceId());
        assertEquals("13", screen.getComponentWithIndex(1).getDataSourceId());
    }

    /** "section_picker" names the section picker, as in the phone layouts; "tab_bar" reads as one there too. */
    @Test
    public void sectionPickersParse() {
        TvZappScreen screen = SerializationUtils.fromJson("{\"ui_components\":[{\"component_type\":\"section_picker\"},"
                + "{\"component_type\":\"tab_bar\"}]}", TvZappScreen.class);
        assertEquals(TvZappScreen.ZappComponentType.SECTION_PICKER, screen.uiComponents.get(0).type);
        assertEquals(TvZappScreen.ZappComponentType.SECTION_PICKER, screen.uiComponents.get(1).type);
    }
}
