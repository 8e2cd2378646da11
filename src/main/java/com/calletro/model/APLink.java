package com.calletro.model;

import com.calletro.activities.OrientedWebView;

import java.io.Serializable;

/**
 * A link a category or takeover opens in a web view.
 */
public class APLink implements Serializable {

    protected String url;
    protected String name;
    // "portrait", "landscape" or "both"
    protected String orientation;
    protected boolean zoom_enabled;
    // seconds the link stays up; -1 for no limit
    protected int exposure_time = -1;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public OrientedWebView.Orientation getOrientation() {
        return OrientedWebView.Orientation.getTypeByName(orientation);
    }

    public boolean isZoomEnabled() {
        return zoom_enabled;
    }

    public int getExposure_time() {
        return exposure_time;
    }
}
