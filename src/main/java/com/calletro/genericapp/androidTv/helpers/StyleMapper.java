package com.calletro.genericapp.androidTv.helpers;

import com.calletro.util.OSUtil;

import java.util.Locale;

/**
 * Maps a UI builder family and cell style to a TV layout: "tv_" + family + "_" + style in lower case
 * (e.g. FAMILY_1 and CELL_1 give tv_family_1_cell_1). A missing style or layout gives tv_cell_default.
 */
public class StyleMapper {

    private static final String DEFAULT_FAMILY = "FAMILY_1";
    private static final String DEFAULT_LAYOUT = "tv_cell_default";

    public int mapStyle(String family, String style) {
        int layoutId = 0;
        if (style != null) {
            String name = "tv_" + (family != null ? family : DEFAULT_FAMILY) + "_" + style;
            layoutId = OSUtil.getLayoutResourceIdentifier(name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_"));
        }
        return layoutId != 0 ? layoutId : OSUtil.getLayoutResourceIdentifier(DEFAULT_LAYOUT);
    }
}
