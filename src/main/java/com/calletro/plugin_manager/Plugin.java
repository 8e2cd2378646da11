/*
 * Describes one configured plugin and creates its instance by reflection from className; the
 * nested Type enum lists the categories PluginManager groups plugins by, each carrying a display
 * string.
 */
package com.calletro.plugin_manager;

import com.calletro.util.APLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {

    public enum Type {
        UNDEFINED("UNDEFINED"),
        ROOT_ACTIVITY_MANAGER("ROOT_ACTIVITY_MANAGER"),
        NAV_BAR("nav_bar"),
        PLAYER("PLAYER"),
        ANALYTICS("ANALYTICS"),
        NAVIGATION("NAVIGATION"),
        PUSH("PUSH"),
        BROADCASTER_SELECTOR("BROADCASTER_SELECTOR"),
        LOGIN("LOGIN"),
        GENERAL("GENERAL"),
        UI_COMPONENT("UI_COMPONENT"),
        AUTH("AUTH_PROVIDER"),
        ADVERTISEMENT("ADVERTISEMENT"),
        DATA_SOURCE_PROVIDER("DATA_SOURCE_PROVIDER"),
        ARTICLE("ARTICLE"),
        AUDIO("AUDIO"),
        PHOTO_GALLERY("PHOTO_GALLERY");

        private String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Returns the display string, not the constant name; for example, AUTH prints as
         * AUTH_PROVIDER and NAV_BAR as nav_bar.
         */
        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Keys are the display strings upper-cased, so fromStr("auth_provider") gives AUTH but
         * fromStr("AUTH") finds nothing and returns null; a null argument throws
         * NullPointerException.
         */
        private static Map<String, Type> map = new HashMap<>();

        static {
            for (Type type : Type.values()) {
                map.put(type.value.toUpperCase(), type);
            }
        }

        public static Type fromStr(String typeStr) {
            return (Type) map.get(typeStr.toUpperCase());
        }
    }
    private final String TAG = Plugin.class.getSimpleName();

    public String className;
    public String isRequireStartupExecution;
    public Type type;
    public String identifier;
    public Map<String, String> configuration = new HashMap<>();
    public String name;
    public String reactBundleUrl;
    public List<String> reactPackages;

    /**
     * Loads className and calls its no-argument constructor, building a new object on every call.
     * Any failure, including a null className, is logged at debug level and returns null, which
     * PluginManager treats as not instantiable.
     */
    public Object createNewInstance() {
        Object newInstance = null;
        try {
            Class<?> aClass = Class.forName(className);
            newInstance = aClass.newInstance();
        } catch (Exception e) {
            APLogger.debug(TAG, "Failed to create a new plugin instance: " + e.getMessage());
        }

        return newInstance;
    }
}
