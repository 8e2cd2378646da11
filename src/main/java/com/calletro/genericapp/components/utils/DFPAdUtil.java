package com.calletro.genericapp.components.utils;

public class DFPAdUtil {

    /**
     * A banner goes after every repeatCount-th cell: true when banners are on and cellIndex is a
     * positive multiple of repeatCount. A repeat count of 0 or less never injects.
     */
    public static boolean shouldInjectBanner(boolean insertBanner, int cellIndex, int repeatCount) {
        return insertBanner && repeatCount > 0 && cellIndex > 0 && cellIndex % repeatCount == 0;
    }
}
