package com.calletro.genericapp.utils;

/**
 * What a cell click tells the message broker's listeners: channel (top level category), show, and
 * the activity and VOD titles.
 */
public class BrokerEventData {
    private String channelName;
    private String showTitle;
    private String showActivityTitle;
    private String vodTitle;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowActivityTitle() {
        return showActivityTitle;
    }

    public void setShowActivityTitle(String showActivityTitle) {
        this.showActivityTitle = showActivityTitle;
    }

    public String getVodTitle() {
        return vodTitle;
    }

    public void setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
    }
}
