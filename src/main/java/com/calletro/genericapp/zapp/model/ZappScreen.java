/*
 * Models a screen's configuration as Gson-mapped classes. A ZappScreen holds its navigations, its
 * list of UI components, and screen-level styles and advertising, while each component carries its
 * own data source, rules, styles and advertising. The nested enums tie JSON strings to constants
 * through @SerializedName. Styles and Advertising read the same group of background banner keys.
 * DataSource has its own deserializer, which reparses the type field so that both prefixed and
 * unprefixed names resolve.
 */
package com.calletro.genericapp.zapp.model;

import com.calletro.genericapp.components.styles.TabStyle;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class ZappScreen implements Serializable {

  public enum ZappScreenType implements Serializable {

    @SerializedName("general_content")
    GENERAL,

    @SerializedName("favorites")
    FAVORITES
  }

  public enum NavItemType {
    @SerializedName("nested_menu")
    NESTED_MENU,
    @SerializedName("label")
    LABEL,
    @SerializedName("button")
    BUTTON,
    @SerializedName("header")
    HEADER,
    @SerializedName("ad")
    AD,
    @SerializedName("collapsed")
    COLLAPSED,
    @SerializedName("calletro_feed")
    CALLETRO_FEED,
    @SerializedName("live_drawer")
    LIVE_DRAWER,
    @SerializedName("chromecast")
    CHROMECAST,
    @SerializedName("calletro_epg")
    CALLETRO_EPG,
    @SerializedName("calletro_settings")
    CALLETRO_SETTINGS
  }

  /**
   * Gson leaves an enum field null, rather than failing, when the JSON string matches none of the
   * serialized names.
   */
  public enum ZappComponentType {

    @SerializedName("list")
    LIST,

    @SerializedName("grid")
    GRID,

    @SerializedName("horizontal_list")
    HORIZONTAL_LIST,

    @SerializedName("button")
    BUTTON,

    @SerializedName("html_ticker")
    HTML_TICKER,

    @SerializedName("webview")
    WEB_VIEW,

    /**
     * The JSON value "hero" maps to CAROUSEL, so this constant's name differs from its wire name.
     */
    @SerializedName("hero")
    CAROUSEL,

    @SerializedName("tab_bar")
    TAB_BAR,

    @SerializedName("screen_picker")
    SCREEN_PICKER,

    @SerializedName(value = "section_picker", alternate = "tab_bar")
    SECTION_PICKER,

    @SerializedName("standings")
    STANDINGS,

    @SerializedName("fixtures")
    FIXTURES,

    @SerializedName("live_ticker")
    LIVE_TICKER,

    @SerializedName("squad")
    SQUAD,

    @SerializedName("top_player")
    TOP_PLAYER,

    @SerializedName("transfers")
    TRANSFERS,

    @SerializedName("live_match")
    LIVE_MATCH,

    @SerializedName("info")
    INFO,

    @SerializedName("stats")
    STATS,

    @SerializedName("fixtures_motorsport_calendar")
    FIXTURES_MOTORSPORT_CALENDAR,

    @SerializedName("fixtures_motorsport_schedule")
    FIXTURES_MOTORSPORT_SCHEDULE,

    @SerializedName("fixtures_tennis_calendar")
    FIXTURES_TENNIS_CALENDAR,

    @SerializedName("fixtures_tennis_grand_slam_calendar")
    FIXTURES_TENNIS_GRAND_SLAM_CALENDAR,

    @SerializedName("banner")
    BANNER
  }

  /**
   * Each wire name equals its constant name, so these annotations give the same mapping Gson would
   * use without them.
   */
  public enum ItemAction {

    @SerializedName("INTERNAL")
    INTERNAL,

    @SerializedName("NEW_SCREEN")
    NEW_SCREEN,

    @SerializedName("BROWSER")
    BROWSER
  }

  public enum ComponentRepeatCount {

    @SerializedName("FIRST")
    FIRST,

    @SerializedName("LAST")
    LAST
  }

  /**
   * The deserializer below strips "CALLETRO_" from the wire value and calls valueOf. Each
   * constant name must therefore equal its wire name minus that prefix; WEB_URL has no prefix.
   */
  public enum ZappDataSourceType {

    @SerializedName("CALLETRO_COLLECTION")
    COLLECTION,

    @SerializedName("CALLETRO_CATEGORY")
    CATEGORY,

    @SerializedName("CALLETRO_ATOM_FEED")
    ATOM_FEED,

    @SerializedName("WEB_URL")
    WEB_URL
  }

  public enum NavigationCategory implements Serializable {

    @SerializedName("nav_bar")
    NAVBAR,

    @SerializedName("menu")
    MENU
  }

  public enum ZappComponentBannerType {

    @SerializedName("BANNER")
    BANNER,

    @SerializedName("SMART_BANNER")
    SMART_BANNER,

    @SerializedName("BOX_BANNER")
    BOX_BANNER
  }

  /**
   * Per-component settings; styles and advertising here are separate from the screen-level fields
   * of the same names.
   */
  public static class ZappUiComponent implements Serializable {

    @SerializedName("component_type")
    public ZappComponentType type;

    /**
     * This field is reparsed by UiComponentDataSourceDeserializer only when that adapter is
     * registered on the Gson instance doing the parse.
     */
    @SerializedName("data")
    public DataSource dataSource;

    @SerializedName("rules")
    public ComponentRules rules;

    @SerializedName("styles")
    public Styles styles;

    @SerializedName("advertising")
    public Advertising advertising;
  }

  public static class DataSource implements Serializable {

    @SerializedName("type")
    public ZappDataSourceType type;

    @SerializedName("source")
    public String source;

    @SerializedName("target")
    public String targetScreen;

    @SerializedName("ad_unit_id")
    public String ad_unit_id;

    @SerializedName("ad_provider")
    public String ad_provider;


    public static class UiComponentDataSourceDeserializer implements JsonDeserializer<DataSource> {

      /**
       * Maps every field the default way, then replaces type with its own resolution of the raw
       * string.
       */
      @Override
      public DataSource deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {

        // The data value must be a JSON object; getAsJsonObject throws IllegalStateException
        // otherwise.
        JsonObject jsonObject = json.getAsJsonObject();
        // The raw type element is read before the default parse so its string can be reinterpreted
        // below.
        JsonElement jsonElement = jsonObject.get("type");

        // A fresh Gson without this adapter does the field mapping, so the call does not re-enter
        // this deserializer. Its value for type is overwritten in every branch below.
        Gson gson = new Gson();
        DataSource dataSource = gson.fromJson(jsonObject, typeOfT);
        try {
          // An absent key or an explicit JSON null both leave type null.
          if(jsonElement == null || jsonElement.isJsonNull()) {
            dataSource.type = null;
          } else {
            // For example, "CALLETRO_CATEGORY" becomes "CATEGORY", which gives CATEGORY, and
            // "WEB_URL" passes through unchanged. valueOf is case-sensitive.
            dataSource.type = ZappDataSourceType.valueOf(jsonElement.getAsString().replace("CALLETRO_", ""));
          }
        } catch (IllegalArgumentException ex) {
          // Any string valueOf rejects falls back to ATOM_FEED rather than null. For example,
          // "RSS", or lowercase "calletro_category", which the case-sensitive replace leaves
          // unchanged, both end up as ATOM_FEED.
          dataSource.type = ZappDataSourceType.ATOM_FEED;
        }

        return dataSource;
      }
    }
  }

  public static class ComponentRules implements Serializable {

    /**
     * An int, so a missing repeat_count reads as 0.
     */
    @SerializedName("repeat_count")
    public int repeatCount;

    @SerializedName("repeat_pattern")
    public ComponentRepeatCount repeatPattern;

    /**
     * item_limit is kept as a string; turning it into a number is left to whoever reads it.
     */
    @SerializedName("item_limit")
    public String itemsLimit;

    @SerializedName("item_dispatch_action")
    public ItemAction onItemClickAction;

    /**
     * This field has no annotation, so Gson matches it by its field name under the default naming
     * policy.
     */
    public int numOfColumns;
  }

  public static class ComponentHeader implements Serializable {
    @SerializedName("style")
    public String style;

    @SerializedName("data")
    public HeaderDataSource headerDataSource;

    /**
     * Both flags read as false when their keys are missing.
     */
    @SerializedName("visible")
    public boolean isVisible;

    @SerializedName("clickable")
    public boolean isClickable;
  }

  public static class ComponentStyleOverride implements Serializable {
    @SerializedName("color")
    public String color;

    @SerializedName("font")
    public String font;

    @SerializedName("font_size")
    public String fontSize;
  }

  public static class Advertising implements Serializable {

    @SerializedName("insert_banner_ads")
    public boolean insertBanner;

    @SerializedName("banner_ad_unit_id")
    public String banner_ad_unit_id;

    @SerializedName("interstitial_ad_unit_id")
    public String interstitial_ad_unit_id;

    @SerializedName("display_interstitial_once")
    public boolean display_interstitial_once;

    /**
     * display_frequency is kept as a string, not a number.
     */
    @SerializedName("display_frequency")
    public String adRepeatCount;

    /**
     * Accepts the value under either banner_type or ad_type.
     */
    @SerializedName(value = "banner_type", alternate = "ad_type")
    public ZappComponentBannerType bannerType;

    @SerializedName("ad_unit_id")
    public String ad_unit_id;

    @SerializedName("background")
    public boolean backgroundBanner;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("background_label_text")
    public String backgroundLabelText;

    @SerializedName("background_label_color")
    public String backgroundLabelColor;
    @SerializedName("android_background_label_font")
    public String backgroundLabelFont;

    @SerializedName("smartphone_font_size")
    public String backgroundPhoneFontSize;

    @SerializedName("tablet_font_size")
    public String backgroundTabletFontSize;

    @SerializedName("cell_styles")
    public List<String> adCellStyles;

    @SerializedName("ad_provider")
    public String ad_provider;
  }

  /**
   * Repeats the background banner keys of Advertising, so these values can also be set through a
   * styles object.
   */
  public static class Styles implements Serializable {

    /**
     * -1 stands for no default_tab in the JSON; Gson runs this class's no-argument constructor, so
     * field initializers survive when the key is absent.
     */
    public static final int UNDEFINED_DEFAULT_TAB = -1;

    @SerializedName("cell_styles")
    public List<String> cellStyles;

    @SerializedName("cell_body_styles")
    public List<String> cellBodyStyles;

    @SerializedName("cell_body_component_type")
    public String cellBodyComponentType;

    @SerializedName("default_tab")
    public int defaultTab = UNDEFINED_DEFAULT_TAB;

    @SerializedName("hide_tabs")
    public boolean hideTabs;

    /**
     * Stays TOP when tabs_style is missing.
     */
    @SerializedName("tabs_style")
    public TabStyle tabStyle = TabStyle.TOP;

    /**
     * The JSON key is "overlay", stored as a tab flag.
     */
    @SerializedName("overlay")
    public boolean isTabOverlay;

    @SerializedName("layout")
    public String layout;

    @SerializedName("family")
    public String family;

    @SerializedName("header")
    public ComponentHeader header;

    @SerializedName("banner_type")
    public ZappComponentBannerType bannerType;

    @SerializedName("background")
    public boolean backgroundBanner;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("background_label_text")
    public String backgroundLabelText;

    @SerializedName("background_label_color")
    public String backgroundLabelColor;

    @SerializedName("android_background_label_font")
    public String backgroundLabelFont;

    @SerializedName("smartphone_font_size")
    public String backgroundPhoneFontSize;

    @SerializedName("tablet_font_size")
    public String backgroundTabletFontSize;
  }

  public static class HeaderDataSource implements Serializable {
    @SerializedName("target")
    public String targetScreen;
  }

  public static class Navigation implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    /**
     * Kept as a plain string, so any value passes through without enum matching.
     */
    @SerializedName("navigation_type")
    public String navigationType;

    @SerializedName("category")
    public NavigationCategory category;

    /**
     * assets, rules, styles and data stay raw JsonObject trees for callers to read, unlike the
     * typed classes used for components.
     */
    @SerializedName("assets")
    public JsonObject assetsJson;

    @SerializedName("rules")
    public JsonObject rulesJson;

    @SerializedName("styles")
    public JsonObject styleJson;

    @SerializedName("data")
    public JsonObject dataSourceJson;

    @SerializedName("nav_items")
    public List<NavItem> navItems;
  }

  /**
   * A non-static inner class, so creating one in code needs an enclosing ZappScreen instance.
   */
  public class NavItem implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public NavItemType type;

    @SerializedName("assets")
    public NavItemAssets assets;

    /**
     * Parsed as a DataSource, so the same type resolution applies when that deserializer is
     * registered.
     */
    @SerializedName("data")
    public DataSource data;

    /**
     * Child items use this same class, so menus nest as deep as the JSON does.
     */
    @SerializedName("nav_items")
    public List<NavItem> navItems;

    /**
     * Reads as 0 when position is missing.
     */
    @SerializedName("position")
    public int position;
  }

  /**
   * Also a non-static inner class, with the same need for an enclosing ZappScreen instance.
   */
  public class NavItemAssets implements Serializable {
    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("icon_selected")
    public String iconSelected;

    @SerializedName("icon_new_event")
    public String iconNewEvent;
  }

  @SerializedName("id")
  public String screenId;

  @SerializedName("type")
  public ZappScreenType screenType;

  @SerializedName("name")
  public String screenName;

  /**
   * Reads as false unless the JSON sets home.
   */
  @SerializedName("home")
  public boolean isHome;

  @SerializedName("navigations")
  public List<Navigation> navigations;

  /**
   * Gson fills the list in the JSON array's order.
   */
  @SerializedName("ui_components")
  public List<ZappUiComponent> uiComponents;

  /**
   * Screen-wide styles, separate from each component's own styles.
   */
  @SerializedName("styles")
  public Styles styles;

  @SerializedName("advertising")
  public Advertising advertising;
}
