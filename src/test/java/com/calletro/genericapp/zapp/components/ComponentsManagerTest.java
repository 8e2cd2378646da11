/*
 * Tests how ComponentsManager turns a parsed ZappScreen into a ComponentMetaData tree. It covers
 * the aspect ratio, padding, spacing and column count for phone and tablet, the decoding of a web
 * url source, and a horizontal list becoming a one-column RecyclerView. It also covers header
 * layout and clickability in family 6, and a screen whose family has no padding. Screens are
 * parsed with a Gson that registers the data source deserializer, so each component's data block
 * goes through that deserializer's mapping of the type.
 */
package com.calletro.genericapp.zapp.components;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.testing.TestApplication;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ComponentsManagerTest {

    /** A FAMILY_4 screen: a LIST_1 list, a GRID_1 grid and a web view whose url parameter is Base64. */
    private static final String SCREEN = "{\"id\": \"s\", \"type\": \"general_content\", \"styles\": {\"family\": \"FAMILY_4\"},"
            + " \"ui_components\": ["
            + "{\"component_type\": \"list\", \"data\": {\"type\": \"CALLETRO_CATEGORY\", \"source\": \"13\"}, \"rules\": {},"
            + " \"styles\": {\"family\": \"FAMILY_4\", \"cell_styles\": [\"LIST_1\"]}},"
            + "{\"component_type\": \"grid\", \"data\": {\"type\": \"CALLETRO_CATEGORY\", \"source\": \"11\"}, \"rules\": {},"
            + " \"styles\": {\"family\": \"FAMILY_4\", \"cell_styles\": [\"GRID_1\"]}},"
            + "{\"component_type\": \"webview\", \"data\": {\"type\": \"WEB_URL\","
            + " \"source\": \"calletro://web?url=aHR0cDovL2V4YW1wbGUuY29tL3BhZ2U=\"}, \"rules\": {},"
            + " \"styles\": {\"family\": \"FAMILY_4\", \"cell_styles\": [\"WEBVIEW_1\"]}}]}";

    private static ComponentMetaData metadata() {
        return metadata(SCREEN);
    }

    /**
     * Each call parses the JSON afresh and passes the resulting screen to a new ComponentsManager.
     */
    private static ComponentMetaData metadata(String json) {
        ZappScreen screen = new GsonBuilder().registerTypeAdapter(ZappScreen.DataSource.class,
                new ZappScreen.DataSource.UiComponentDataSourceDeserializer()).create().fromJson(json, ZappScreen.class);
        return new ComponentsManager().getMetadataForScreen(screen);
    }

    @Test
    public void phoneCellsTakeThePhoneAspectRatioAndPadding() {
        ComponentMetaData meta = metadata();
        ComponentMetaData list = meta.getComponents().get(0), grid = meta.getComponents().get(1);
        // Without qualifiers Robolectric runs as a phone-sized device, so the phone ratio is
        // expected, compared to within 1e-6, along with the grid's 16 side padding and 12 inner
        // spacing.
        assertEquals(0.902439f, list.getCellAspectRatio(), 1e-6);
        assertEquals(16, grid.getSidePadding());
        assertEquals(12, grid.getInnerSpacing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletCellsTakeTheTabletAspectRatioPaddingAndColumns() {
        ComponentMetaData meta = metadata();
        ComponentMetaData list = meta.getComponents().get(0), grid = meta.getComponents().get(1);
        assertEquals(0.29523027f, list.getCellAspectRatio(), 1e-6);
        assertEquals(32, grid.getSidePadding());
        assertEquals(24, grid.getInnerSpacing());
        assertEquals(4, grid.getComponentStyle().getNumOfColumns());
    }

    @Test
    public void aWebUrlSourceIsDecoded() {
        ComponentMetaData web = metadata().getComponents().get(2);
        assertEquals(ComponentMetaData.DataSourceType.WEB_URL, web.getSourceType());
        assertEquals("http://example.com/page", web.getDataSourceId());
    }

    @Test
    public void aHorizontalListWithoutRulesIsOneRow() {
        // Unlike the other components, this one has no rules block, and horizontal_list must still
        // map to RECYCLER_VIEW with one column, which is a single row of cells.
        ComponentMetaData row = metadata("{\"id\": \"h\", \"type\": \"general_content\", \"styles\": {\"family\": \"FAMILY_4\"},"
                + " \"ui_components\": [{\"component_type\": \"horizontal_list\", \"data\": {\"type\": \"CALLETRO_CATEGORY\", \"source\": \"13\"},"
                + " \"styles\": {\"family\": \"FAMILY_4\", \"cell_styles\": [\"LIST_1\"]}}]}").getComponents().get(0);
        assertEquals(ComponentMetaData.ComponentType.RECYCLER_VIEW, row.getComponentType());
        assertEquals(1, row.getComponentStyle().getNumOfColumns());
    }

    @Test
    public void aFamily6HeaderOfAClickableLayoutIsClickable() {
        ComponentMetaData list = metadata("{\"id\": \"f6\", \"type\": \"general_content\", \"styles\": {\"family\": \"FAMILY_6\"},"
                + " \"ui_components\": [{\"component_type\": \"list\", \"data\": {\"type\": \"CALLETRO_CATEGORY\", \"source\": \"13\"}, \"rules\": {},"
                + " \"styles\": {\"family\": \"FAMILY_6\", \"cell_styles\": [\"LIST_1\"],"
                + " \"header\": {\"visible\": true, \"clickable\": false, \"style\": \"HEADER_1\"}}}]}").getComponents().get(0);
        // The JSON says clickable false, yet the family 6 HEADER_1 style maps to
        // LAYOUT_06_HEADER_01 and the header must come out clickable.
        assertEquals("LAYOUT_06_HEADER_01", list.getHeader().getComponentLayout());
        assertTrue(list.getHeader().isClickable());
    }

    /** A screen styled with a family the app has no padding for (there is no FAMILY_2) still gets its components. */
    @Test
    public void aScreenOfAFamilyWithoutPaddingStillGetsItsComponents() {
        // replaceFirst changes only the screen-level family; the three components keep FAMILY_4,
        // and all three must still be produced.
        ComponentMetaData meta = metadata(SCREEN.replaceFirst("FAMILY_4", "FAMILY_2"));
        assertEquals(3, meta.getComponents().size());
    }
}
