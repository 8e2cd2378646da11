package com.calletro.genericapp.androidTv.interfaces;

public abstract /* synthetic */ class Screen$$CC {
    /**
     * Always returns null, whatever screen is passed.
     */
    public static /* synthetic */ String getFamilyName(Screen _this) {
        return null;
    }
}
