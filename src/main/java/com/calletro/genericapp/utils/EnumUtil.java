package com.calletro.genericapp.utils;

/**
 * Enum lookups by name that give null instead of throwing.
 */
public class EnumUtil {

    /**
     * The constant whose name equals name, ignoring case; null for a null or unknown name.
     */
    public static <T extends Enum<T>> T getEnumByName(Class<T> enumClass, String name) {
        if (name == null) {
            return null;
        }
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name)) {
                return constant;
            }
        }
        return null;
    }
}
