/*
 * Holds a Gson-mapped TV screen description and exposes it through the Screen interface, with each
 * entry of uiComponents acting directly as its own Component. Callers read components by index or
 * as a list, insert or remove them in place, and clone a screen through the copy constructor. A
 * copy gets a fresh DataSource for each component but shares the rules and styles objects, so
 * edits to those show up in both screens. A data source id comes from an explicit source first and
 * otherwise from an AppData property keyed by the ui tag.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for TV screens.
 */

public class TvZappScreen implements Screen, Serializable {

    public enum ZappScreenType implements Serializable {
        @SerializedName("general_content") GENERAL,
        @SerializedName("favorites") FAVORITES
    }

    public enum ZappComponentType {
        @SerializedName("list") LIST,
        @SerializedName("grid") GRID,
        @SerializedName("html_ticker") HTML_TICKER,
        @SerializedName("webview") WEB_VIEW,
        @SerializedName("hero") CAROUSEL,
        @SerializedName("tab_bar") TAB_BAR,
        @SerializedName("screen_picker") SCREEN_PICKER,
        @SerializedName(value = "section_picker", alternate = "tab_bar") SECTION_PICKER,
        @SerializedName("detail_view") DETAIL_VIEW
    }

    public enum ComponentRepeatCount {
        @SerializedName("FIRST") FIRST,
        @SerializedName("LAST") LAST
    }

    public enum ItemAction {
        @SerializedName("INTERNAL") INTERNAL,
        @SerializedName("NEW_SCREEN") NEW_SCREEN,
        @SerializedName("BROWSER") BROWSER
    }

    public static class Styles implements Serializable {
        @SerializedName("family") public String family;
        @SerializedName("layout") public String layout;
        @SerializedName("hide_tabs") public boolean hideTabs;
        @SerializedName("header") public ComponentHeader header;

        @SerializedName("cell_styles") public List<String> cellStyles;
        @SerializedName("cell_body_styles") public List<String> cellBodyStyles;
        @SerializedName("cell_body_component_type") public String cellBodyComponentType;
    }

    public static class DataSource implements Serializable {
        @SerializedName("source") public String source;
        @SerializedName("ui_tag") public String uiTag;
        @SerializedName("type") public ZappScreen.ZappDataSourceType type;
    }

    public static class ComponentHeader implements Serializable {
        @SerializedName("visible") public boolean isVisible;
        @SerializedName("clickable") public boolean isClickable;
        @SerializedName("style") public String style;
    }

    public static class ComponentRules implements Serializable {
        @SerializedName("load_children") public boolean loadChildren;
        @SerializedName("rows_num") public int numOfRows;
        @SerializedName("columns_num") public int numOfColumns;
        @SerializedName("repeat_count") public int repeatCount;
        @SerializedName("repeat_pattern") public ComponentRepeatCount repeatPattern;
        @SerializedName("item_dispatch_action") public ItemAction onItemClickAction;
        @SerializedName("item_limit") public String itemsLimit;
    }

    public static class ComponentStyleOverride implements Serializable {
        @SerializedName("color") public String color;
        @SerializedName("font_size") public String fontSize;
        @SerializedName("font") public String font;
    }

    public static class ZappUiComponent implements Component, Serializable {
        @SerializedName("component_type") public ZappComponentType type;
        /**
         * Created up front so a component built by either constructor has a DataSource to write
         * into; the copy constructor and createChild write its fields without creating one.
         */
        @SerializedName("data") public DataSource dataSource = new DataSource();
        @SerializedName("rules") public ComponentRules rules;
        @SerializedName("styles") public Styles styles;

        public ZappUiComponent() {
        }

        /**
         * Copies the three data source fields into this component's own DataSource, so clearing a
         * child's data leaves rhs alone, but rules and styles stay the same objects as in rhs.
         */
        public ZappUiComponent(ZappUiComponent rhs) {
            this.dataSource.source = rhs.dataSource.source;
            this.dataSource.uiTag = rhs.dataSource.uiTag;
            this.dataSource.type = rhs.dataSource.type;
            this.type = rhs.type;
            this.rules = rhs.rules;
            this.styles = rhs.styles;
        }

        @Override
        public boolean isGrid() {
            return (this.type == ZappComponentType.GRID);
        }

        @Override
        public int getNumberOfColumns() {
            // Requires rules to be set; there is no default column count here.
            return rules.numOfColumns;
        }

        @Override
        public int getNumberOfRows() {
            return rules.numOfRows;
        }

        @Override
        public boolean willLoadChildren() {
            return rules.loadChildren;
        }

        @Override
        public boolean isHeaderVisible() {
            // Requires both styles and styles.header to be set.
            return styles.header.isVisible;
        }

        @Override
        public int getCardLayoutId() {
            // Only the first cell style picks the layout; styles must be set and cellStyles must
            // not be empty, since get(0) throws IndexOutOfBoundsException on an empty list.
            return OSUtil.getLayoutResourceIdentifier(styles.cellStyles.get(0));
        }

        @Override
        public int getHeaderLayoutId() {
            // Headers use the same layout resource as the cards.
            return getCardLayoutId();
        }

        @Override
        public String getDataSourceId() {
            // Returns null only when both source and uiTag are empty; otherwise the mapping below
            // picks one of them.
            if (StringUtil.isEmpty(dataSource.source) && StringUtil.isEmpty(dataSource.uiTag)) {
                return null;
            }

            return attemptMappingTheUiTagToSourceId();
        }

        private String attemptMappingTheUiTagToSourceId() {
            // An explicit source wins: source empty and uiTag set gives
            // AppData.getProperty(uiTag), while a non-empty source ignores uiTag entirely.
            return StringUtil.isNotEmpty(dataSource.source)? dataSource.source : AppData.getProperty(dataSource.uiTag);
        }

        @Override
        public void setDataSourceId(String dataSourceId) {
            if (dataSource != null) {
                dataSource.source = dataSourceId;
            }
        }

        @Override
        public Component createChild() {
            // The child keeps this component's type, rules and styles but starts with source,
            // uiTag and type cleared, which the setters can then fill.
            ZappUiComponent childUiComponent = new ZappUiComponent(this);
            childUiComponent.dataSource.source = null;
            childUiComponent.dataSource.uiTag = null;
            childUiComponent.dataSource.type = null;
            return childUiComponent;
        }

        @Override
        public ZappScreen.ZappDataSourceType getDataSourceType() {
            return dataSource.type;
        }

        @Override
        public void setDataSourceType(ZappScreen.ZappDataSourceType dataSourceType) {
            dataSource.type = dataSourceType;
        }

        @Override
        public String getTargetScreenId() {
            // Components of this class never name a target screen.
            return null;
        }

        @Override
        public boolean isDetailView() {
            return type == ZappComponentType.DETAIL_VIEW;
        }

        @Override
        public boolean doesMatchTag(String tag) {
            // Case-insensitive match on the ui tag; a component without a tag matches nothing.
            return (dataSource.uiTag != null) && dataSource.uiTag.equalsIgnoreCase(tag);
        }

        @Override
        public String getTag() {
            return dataSource.uiTag;
        }
    }

    public static final String HOME_SCREEN_NAME = "home_screen";

    @SerializedName("id") public String screenId;
    @SerializedName("name") public String screenName;
    @SerializedName("type") public ZappScreenType screenType;
    @SerializedName("rules") public ComponentRules rules;
    @SerializedName("styles") public Styles styles;
    @SerializedName("ui_components") public List<ZappUiComponent> uiComponents = new ArrayList<>();

    public TvZappScreen() {
    }

    public TvZappScreen(TvZappScreen rhs) {
        // A null rhs yields an empty screen with no components.
        if (rhs != null) {
            this.screenId = rhs.screenId;
            this.screenName = rhs.screenName;
            this.screenType = rhs.screenType;
            this.rules = rhs.rules;
            this.styles = rhs.styles;

            // Each component is copied, so adding, removing or clearing data in the copy leaves
            // the list and data sources of rhs intact.
            for (ZappUiComponent component : rhs.uiComponents) {
                ZappUiComponent copy = new ZappUiComponent(component);
                this.uiComponents.add(copy);
            }
        }
    }

    @Override
    public boolean isHomeScreen() {
        // Compares the screen id, not screenName, with HOME_SCREEN_NAME.
        return HOME_SCREEN_NAME.equals(getId());
    }

    @Override
    public String getId() {
        return screenId;
    }

    @Override
    public Screen clone() {
        return new TvZappScreen(this);
    }

    @Override
    public int countComponents() {
        // A null list counts as zero components.
        return (uiComponents == null) ? 0 : uiComponents.size();
    }

    @Override
    public boolean willUseLeanbackGrid() {
        int count = countComponents();

        //a leading detail view component doesn't count when the screen has more than one component. So, we redo the count in this case.
        if (count > 1 &&
                uiComponents.get(0).type == ZappComponentType.DETAIL_VIEW) {
            count--;
        }

        // Example: [DETAIL_VIEW, LIST] counts 2, drops to 1 and gives true; [LIST, DETAIL_VIEW]
        // stays at 2 and gives false; a lone DETAIL_VIEW counts 1 and gives true.
        return count == 1;
    }

    @Override
    public Component getComponentWithIndex(int index) {
        // A negative or too large index, or an empty or null list, returns null instead of
        // throwing.
        return ((countComponents() > 0) && (index >= 0) && (index < countComponents())) ?
                uiComponents.get(index) : null;
    }

    @Override
    public List<Component> getComponents() {
        // Returns a fresh list, so adding to or removing from it leaves uiComponents unchanged,
        // but its elements are the screen's own component objects.
        List<Component> components = new ArrayList<>();
        for (ZappUiComponent uiComponent : uiComponents) {
            components.add(uiComponent);
        }

        return components;
    }

    @Override
    public Component removeComponentAtIndex(int index) {
        // No bounds check, unlike getComponentWithIndex; List.remove throws
        // IndexOutOfBoundsException for a bad index.
        return uiComponents.remove(index);
    }

    @Override
    public void addComponentAtIndex(int index, Component component) {
        // Components of any other Component type are dropped without notice.
        if (component instanceof ZappUiComponent) {
            uiComponents.add(index, (ZappUiComponent)component);
        }
    }

    @Override
    public String getFamilyName() {
        // Uses the interface's default rather than reading styles.family.
        return Screen.super.getFamilyName();
    }

    @Override
    public Serializable getSerializable() {
        // Returns the screen itself, not a copy.
        return this;
    }
}
