package com.calletro.genericapp.components.styles;

import com.google.gson.annotations.SerializedName;

/**
 * Where a tab bar is placed; read from a screen picker's "tabs_style".
 */
public enum TabStyle {
    @SerializedName("top")
    TOP,
    @SerializedName("bottom")
    BOTTOM
}
