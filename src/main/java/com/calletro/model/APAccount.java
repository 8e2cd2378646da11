/*
 * Holds an account's settings as parsed from the server: its ad and authentication providers,
 * channels, broadcasters, crash log id, Twitter keys and free flag. Getters return the parsed
 * lists as they are, so a list the reply left out comes back null, and channel lookups scan the
 * channel list.
 */
package com.calletro.model;

import java.util.List;

public class APAccount extends APModel {

    protected List<APAdProvider> ad_providers;
    protected List<APChannel> channels;
    protected List<APBroadcaster> broadcasters;
    protected List<APAuthenticationProvider> authentication_providers;
    protected String crash_log_system_id;
    protected String twitter_consumer_key;
    protected String twitter_consumer_secret;
    protected boolean free;

    public List<APAdProvider> getAdProviders() {
        return ad_providers;
    }

    public List<APChannel> getChannels() {
        return channels;
    }

    public List<APBroadcaster> getBroadcasters() {
        return broadcasters;
    }

    public List<APAuthenticationProvider> getAuthenticationProviders() {
        return authentication_providers;
    }

    public String getCrash_log_system_id() {
        return crash_log_system_id;
    }

    public String getTwitter_consumer_key() {
        return twitter_consumer_key;
    }

    public String getTwitter_consumer_secret() {
        return twitter_consumer_secret;
    }

    public boolean isFree() {
        return free;
    }

    /**
     * The account's channel of that id, or null.
     */
    public APChannel getChannel(String channelId) {
        // Null on a null id or with no channels; otherwise the first channel whose id equals
        // channelId wins, so a later duplicate is never returned.
        if (channels != null && channelId != null) {
            for (APChannel channel : channels) {
                if (channelId.equals(channel.getId())) {
                    return channel;
                }
            }
        }
        return null;
    }

    public boolean isChannelValidInAccount(String channelId) {
        // True only when getChannel finds a match.
        return getChannel(channelId) != null;
    }
}
