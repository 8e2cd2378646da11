/*
 * Carries the options a player gets with play, playInline or playInFullscreen. Start time, end
 * time and ads go through setters. The custom map can only be set through Builder, because the
 * outer class has no setter for it.
 */
package com.calletro.plugin_manager.playersmanager;

import java.util.Map;

/**
 * Per-play options: start and end time in milliseconds (0 = unset), ads, and plugin-specific
 * values.
 */
public class PlayableConfiguration {
    private int startTime;
    private int endTime;
    private AdsConfiguration adsConfiguration;
    private Map<String, Object> customConfiguration;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public AdsConfiguration getAdsConfiguration() {
        return adsConfiguration;
    }

    public void setAdsConfiguration(AdsConfiguration adsConfiguration) {
        this.adsConfiguration = adsConfiguration;
    }

    /**
     * May be null when the Builder's map was never set.
     */
    public Map<String, Object> getCustomConfiguration() {
        return customConfiguration;
    }

    /**
     * Sets only the custom map; everything else stays at its default until the outer setters run.
     */
    public static class Builder {
        private Map<String, Object> customConfiguration;

        public Map<String, Object> getCustomConfiguration() {
            return customConfiguration;
        }

        public void setCustomConfiguration(Map<String, Object> customConfiguration) {
            this.customConfiguration = customConfiguration;
        }

        public PlayableConfiguration build() {
            PlayableConfiguration configuration = new PlayableConfiguration();
            // The map reference is handed over as is, so later changes to it through the Builder's
            // getter show up in the built configuration.
            configuration.customConfiguration = customConfiguration;
            return configuration;
        }
    }
}
