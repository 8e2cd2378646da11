package com.calletro.stars.commons.model;

/**
 * A link carried by a feed entry or an episode, with how to show it. Duration and exposure time
 * are seconds.
 */
public class EntryLink {

    private String url;
    private String label;
    private boolean full_screen;
    private String orientation;
    private boolean take_over;
    private int duration;
    private boolean transperentBG;
    private boolean zoom_enabled;
    private int exposure_time;

    public String getUrl() { return url; }
    public String getLabel() { return label; }
    public boolean isFull_screen() { return full_screen; }
    public String getOrientation() { return orientation; }
    public boolean isLandscape() { return "landscape".equalsIgnoreCase(orientation); }
    public boolean isTakeOver() { return take_over; }
    public int getDuration() { return duration; }
    public boolean isTransperentBG() { return transperentBG; }
    public boolean isZoomEnabled() { return zoom_enabled; }
    public int getExposure_time() { return exposure_time; }
}
