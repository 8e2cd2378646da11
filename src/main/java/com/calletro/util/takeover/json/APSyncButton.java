package com.calletro.util.takeover.json;

import java.io.Serializable;

/**
 * The button a takeover event shows before its link: background images (large and small
 * screens) and the image turning around it.
 */
public class APSyncButton implements Serializable {

    protected String large_background_image;
    protected String small_background_image;
    protected String sync_button_image;

    public String getLargeBackgroundImage() {
        return large_background_image;
    }

    public String getSmallBackgroundImage() {
        return small_background_image;
    }

    public String getSyncButtonImage() {
        return sync_button_image;
    }
}
