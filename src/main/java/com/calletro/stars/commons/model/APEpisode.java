/*
 * Holds one episode as Gson fills it from the service's snake_case fields, and decides whether a
 * given instant falls inside its airing window. The list getters differ: hashtags never yields
 * null, while the Twitter pull list may.
 */
package com.calletro.stars.commons.model;

import java.util.ArrayList;

/**
 * One scheduled airing of a timeline; starts and ends are epoch seconds.
 */
public class APEpisode {

    /**
     * Constant names match the JSON values exactly; a value outside these three leaves the field
     * null when Gson reads it.
     */
    public enum TwitterPullType {
        hashtags, username, lists
    }

    private String id;
    private String name;
    private long starts;
    private long ends;
    private boolean audio_synced;
    private String audio_sync_id;
    private String facebook_page;
    private ArrayList<String> hashtags;
    private ArrayList<String> twitter_pull_list;
    private TwitterPullType twitter_pull_type;
    private String welcome_message;
    private String welcome_image;
    private EntryLink external_link;

    public String getId() { return id; }
    public String getName() { return name; }
    public long getStarts() { return starts; }
    public long getEnds() { return ends; }
    public boolean isAudioSynced() { return audio_synced; }
    public String getAudioSyncId() { return audio_sync_id; }
    public String getFacebook_page() { return facebook_page; }
    /**
     * When the field is absent, a fresh empty list is returned each time, so adding to it does not
     * change the episode.
     */
    public ArrayList<String> getHashtags() { return hashtags != null ? hashtags : new ArrayList<String>(); }
    public ArrayList<String> getTwitterPullList() { return twitter_pull_list; }
    public TwitterPullType getTwitterPullType() { return twitter_pull_type; }
    public String getWelcomeMessage() { return welcome_message; }
    public String getWelcomeImage() { return welcome_image; }
    public EntryLink getExternal_link() { return external_link; }

    /** True while now (epoch seconds) lies within the episode. */
    public boolean isOn(long nowSeconds) {
        // The window is half-open. With starts 100 and ends 200, the instants 100 and 199 are on
        // and 200 is not. When both fields are absent (zero), no instant is on.
        return starts <= nowSeconds && nowSeconds < ends;
    }
}
