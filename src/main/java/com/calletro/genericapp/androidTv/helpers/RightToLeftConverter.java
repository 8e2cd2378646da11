package com.calletro.genericapp.androidTv.helpers;

import android.view.View;

import com.calletro.util.AppData;

/**
 * Lays a view (and the children that inherit its direction) out right to left when the app is RTL.
 */
public class RightToLeftConverter {

    public static void changeToRtlIfNeeded(View view) {
        if (view != null && AppData.isRTL()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
