/*
 * Models one entry of a navigation menu, which may hold child entries. An item is built directly,
 * through Builder, from a bare Type, or from a category or collection model; the last two fill in
 * screen id, title and type from that model. For a category, the type comes from the category's
 * nature, then its link URL, then its menu UI tag string, with SUB_CATEGORY as the fallback. Items
 * travel between components as Parcelables. Only the model objects, position, type, children,
 * title and screen id cross the parcel, so id, sourceUrl, sourceType, iconUrl and menuOrigin come
 * back null.
 */
package com.calletro.zapproot.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.calletro.model.APCategory;
import com.calletro.model.APCollection;
import com.calletro.model.APLink;
import com.calletro.model.APModel;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationMenuItem implements Parcelable {
    public String id;
    public String sourceUrl;
    public SourceType sourceType;
    public int position;
    public Type type;
    public String screenId;
    public String title;
    public String iconUrl;
    public List<NavigationMenuItem> children;
    /**
     * Stays null unless set through the full constructor or Builder.
     */
    public MenuOrigin menuOrigin = null;
    private APCategory category;
    private APCollection collection;

    /**
     * The write order here must match the read order in the Parcel constructor exactly; any change
     * to one needs the same change in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(category);
        dest.writeSerializable(collection);
        dest.writeInt(position);
        // The type is stored as its ordinal, with -1 for null; reordering or inserting Type
        // constants changes which type a stored number decodes to, e.g. 1 is HOME today.
        dest.writeInt(type == null ? -1 : type.ordinal());
        // Each child is itself a Parcelable NavigationMenuItem, so the whole subtree is written
        // recursively.
        dest.writeList(children);
        dest.writeString(title);
        dest.writeString(screenId);
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<NavigationMenuItem> CREATOR = new Creator<NavigationMenuItem>() {
        public NavigationMenuItem createFromParcel(Parcel in) {
            return new NavigationMenuItem(in);
        }

        public NavigationMenuItem[] newArray(int size) {
            return new NavigationMenuItem[size];
        }
    };

    public enum SourceType {
        ATOM_FEED,
        WEB_URL
    }

    /**
     * The ordinal of each constant is what crosses a parcel, so the order of this list matters.
     */
    public enum Type {
        UNSUPPORTED,
        HOME,
        ALL_SHOWS,
        EPG,
        SETTINGS,
        FAVORITES,
        EXTERNAL_LINK,
        URL_SCHEME,
        TOP_LEVEL_CATEGORY,
        SHOW,
        CUSTOMIZATION,
        BUILDER,
        GENERIC_SET,
        LIVE_AUDIO,
        PODCAST,
        FEED,
        LIVE,
        SEARCH,
        CHROMECAST,
        SUB_CATEGORY,
        ARTICLE,
        PHOTO_GALLERY,
        SUBSCRIBED_USER,
        CHANNEL_LIST,
        BUTTON,
        COLLECTION,
        LABEL,
        NESTED_MENU,
        HEADER
    }

    /**
     * Maps the menu UI tag strings from the data onto tags; GENERIC_SET and LIVE_AUDIO also match
     * by prefix.
     */
    public enum MenuUITag {

        MENU_UI_TAG_SETTINGS("menu_settings"),
        MENU_UI_TAG_HOME("menu_home"),
        MENU_UI_TAG_ALL_SHOWS("menu_all_shows"),
        MENU_UI_TAG_CUSTOMIZATION("menu_customisation"),
        MENU_UI_TAG_EPG("menu_epg"),
        MENU_UI_TAG_FAVORITES("menu_favorites"),
        MENU_UI_TAG_SHOW("menu_show"),
        MENU_UI_TAG_GENERIC_SET("generic_"),
        MENU_UI_TAG_LIVE_AUDIO("audio_live"),
        MENU_UI_TAG_PODCAST("audio_podcast"),
        MENU_UI_TAG_BUILDER("menu_builder"),
        MENU_UI_TAG_FEED("menu_feed"),
        MENU_UI_TAG_LIVE("menu_livedrawer"),
        MENU_UI_TAG_SEARCH("menu_search");

        public final String value;

        MenuUITag(String value) {
            this.value = value;
        }

        /**
         * Scans every tag in declaration order. An exact match returns at once, but a prefix match
         * for GENERIC_SET or LIVE_AUDIO is only remembered so a later exact match can still win.
         * For example, "generic_news" gives GENERIC_SET and "menu_home" gives HOME. Null text or
         * no match gives null.
         */
        public static MenuUITag fromString(String text) {
            MenuUITag res = null;
            if (text != null) {
                for (MenuUITag b : MenuUITag.values()) {
                    // Even "audio_live" itself takes this prefix branch rather than the exact one,
                    // and is returned once the loop ends.
                    if ((b == MENU_UI_TAG_GENERIC_SET && text.startsWith(b.value)) || (b == MENU_UI_TAG_LIVE_AUDIO && text.startsWith(b.value))) {
                        res = b;
                    } else if (text.equals(b.value)) {
                        return b;
                    }
                }
            }
            return res;
        }
    }

    protected NavigationMenuItem(Parcel in) {
        this.category = (APCategory) in.readSerializable();
        this.collection = (APCollection) in.readSerializable();
        this.position = in.readInt();
        int type = in.readInt();
        // Reverses the ordinal encoding: -1 becomes null, anything else indexes Type.values().
        this.type = type == -1 ? null : Type.values()[type];
        // Parcel-built items always get a non-null children list; the other constructors leave
        // children null.
        this.children = new ArrayList<>();
        // Uses this class's loader so the nested items can be rebuilt as NavigationMenuItem.
        in.readList(this.children, NavigationMenuItem.class.getClassLoader());
        title = in.readString();
        screenId = in.readString();
    }

    public enum MenuOrigin {
        NAV_BAR,
        MENU
    }

    public NavigationMenuItem() {
    }

    public NavigationMenuItem(String id, String sourceUrl, SourceType sourceType, String screenId, int position, Type type, String title, MenuOrigin menuOrigin) {
        this.id = id;
        this.sourceUrl = sourceUrl;
        this.sourceType = sourceType;
        this.position = position;
        this.type = type;
        this.screenId = screenId;
        this.title = title;
        this.menuOrigin = menuOrigin;
    }

    /**
     * Sets only the type; all other fields keep their defaults, such as null strings and position
     * 0.
     */
    public NavigationMenuItem(Type type) {
        this.type = type;
    }

    /**
     * Derives the type from the category and tag, falling back to SUB_CATEGORY. The title prefers
     * a non-empty promotion name over the plain name. The category must be non-null, since its
     * accessors are called directly.
     */
    public NavigationMenuItem(APCategory category, int position, String menuUiTag) {
        this.category = category;
        this.position = position;
        type = getType(category, menuUiTag);
        if (type == null) {
            type = Type.SUB_CATEGORY;
        }

        this.screenId = category.getScreenId();
        title = StringUtil.isEmpty(category.getPromotionName()) ? category.getName() : category.getPromotionName();
    }

    /**
     * A collection always yields a COLLECTION item, with its title chosen the same way as for a
     * category.
     */
    public NavigationMenuItem(APCollection collection, int position) {
        this.collection = collection;
        this.position = position;
        this.type = Type.COLLECTION;
        this.screenId = collection.getScreenId();
        this.title = StringUtil.isEmpty(collection.getPromotionName()) ? collection.getName() : collection.getPromotionName();
    }

    /**
     * Returns the category when one is set, otherwise the collection, which is null for items
     * built without a model.
     */
    public APModel getAPModel() {
        if (isAPCategory()) {
            return getCategory();
        } else {
            return getCollection();
        }
    }

    /**
     * Prefers the model's plain name over title. A category item with a promotion name therefore
     * shows the promotion name as title, while this method returns the underlying name.
     */
    public String getName() {
        if (getAPModel() != null) {
            return getAPModel().getName();
        } else {
            return title;
        }
    }

    public boolean isAPCategory() {
        return category != null;
    }

    public APCategory getCategory() {
        return category;
    }

    public APCollection getCollection() {
        return collection;
    }

    /**
     * Returns the first item whose type is the same enum constant, or null if none matches. The
     * list must be non-null.
     */
    public static NavigationMenuItem getNavigationMenuItemByType(List<NavigationMenuItem> navigationMenuItemList, Type type) {
        NavigationMenuItem result = null;
        for (NavigationMenuItem navigationMenuItem : navigationMenuItemList) {
            if (navigationMenuItem.type == type) {
                result = navigationMenuItem;
                break;
            }
        }
        return result;
    }

    /**
     * The category's nature decides first: "Show" gives SHOW and "TopLevel" gives
     * TOP_LEVEL_CATEGORY, and the tag is then ignored. Otherwise a non-empty link URL gives
     * URL_SCHEME or EXTERNAL_LINK, and a recognised menu tag overrides that. For example, no
     * nature, a plain web link and tag "menu_search" end as SEARCH. A result of null makes the
     * caller fall back to SUB_CATEGORY.
     */
    private static Type getType(APCategory category, String menuUiTag) {

        Type type = null;

        if (category.getNature() != null) {
            switch (category.getNature().name()) {
                case "Show":
                    type = Type.SHOW;
                    break;
                case "TopLevel":
                    type = Type.TOP_LEVEL_CATEGORY;
                    break;
            }
        }
        if (type == null) {
            APLink apLink = category.getLink();
            if (apLink != null && !StringUtil.isEmpty(apLink.getUrl())) {
                if (UrlSchemeUtil.isUrlScheme(apLink.getUrl())) {
                    type = Type.URL_SCHEME;
                } else {
                    type = Type.EXTERNAL_LINK;
                }
            }
            Type menuUITagType = getType(menuUiTag);
            if (menuUITagType != null) {
                type = menuUITagType;
            }
        }
        return type;
    }

    /**
     * Converts a tag string to its Type through fromString. MENU_UI_TAG_PODCAST has no case below,
     * so that tag, like an unknown tag or null, gives null.
     */
    private static Type getType(String menuUiTag) {

        Type type = null;

        MenuUITag menuUITag = MenuUITag.fromString(menuUiTag);
        if (menuUITag != null) {
            switch (menuUITag) {
                case MENU_UI_TAG_HOME:
                    type = Type.HOME;
                    break;

                case MENU_UI_TAG_ALL_SHOWS:
                    type = Type.ALL_SHOWS;
                    break;

                case MENU_UI_TAG_EPG:
                    type = Type.EPG;
                    break;

                case MENU_UI_TAG_SETTINGS:
                    type = Type.SETTINGS;
                    break;

                case MENU_UI_TAG_FAVORITES:
                    type = Type.FAVORITES;
                    break;
                case MENU_UI_TAG_SHOW:
                    type = Type.SHOW;
                    break;
                case MENU_UI_TAG_CUSTOMIZATION:
                    type = Type.CUSTOMIZATION;
                    break;
                case MENU_UI_TAG_GENERIC_SET:
                    type = Type.GENERIC_SET;
                    break;
                case MENU_UI_TAG_LIVE_AUDIO:
                    type = Type.LIVE_AUDIO;
                    break;
                case MENU_UI_TAG_BUILDER:
                    type = Type.BUILDER;
                    break;
                case MENU_UI_TAG_FEED:
                    type = Type.FEED;
                    break;
                case MENU_UI_TAG_LIVE:
                    type = Type.LIVE;
                    break;
                case MENU_UI_TAG_SEARCH:
                    type = Type.SEARCH;
                    break;
            }
        }
        return type;
    }

    /**
     * Collects the same fields as the full constructor. Anything not set stays null, position
     * stays 0, and iconUrl and children cannot be set here.
     */
    public static class Builder {
        private String id;
        private String sourceUrl;
        private SourceType sourceType;
        private int position;
        private Type type;
        private String screenId;
        private String title;
        private MenuOrigin menuOrigin;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setSourceUrl(String url) {
            this.sourceUrl = url;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setScreenId(String screenId) {
            this.screenId = screenId;
            return this;
        }

        public Builder setSourceType(SourceType sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMenuOrigin(MenuOrigin menuOrigin) {
            this.menuOrigin = menuOrigin;
            return this;
        }

        public NavigationMenuItem build() {
            return new NavigationMenuItem(id, sourceUrl, sourceType, screenId, position, type, title, menuOrigin);
        }
    }
}
