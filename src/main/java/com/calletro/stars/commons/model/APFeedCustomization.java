package com.calletro.stars.commons.model;

import java.util.HashMap;

/**
 * A timeline's look: colours by area name (e.g. "main_color": "#1E88E5"), icon urls by name
 * (e.g. "retweet", "like", "comment"; a "_tablet" suffix for tablets), logo and banners.
 */
public class APFeedCustomization {

    private HashMap<String, String> colors;
    private HashMap<String, String> icons;
    private String right_logo;
    private APStarsBanner splash;
    private APStarsBanner bottom_banner;

    public boolean isEmpty() {
        return (colors == null || colors.isEmpty()) && (icons == null || icons.isEmpty())
                && right_logo == null && splash == null && bottom_banner == null;
    }

    public String getColor(String area) { return colors != null ? colors.get(area) : null; }
    public String getIcon(String name) { return icons != null ? icons.get(name) : null; }
    public String getRightLogo() { return right_logo; }
    public APStarsBanner getSplash() { return splash; }
    public APStarsBanner getBottomBanner() { return bottom_banner; }
}
