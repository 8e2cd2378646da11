/*
 * Carries the settings one feed screen needs, set through setters and read through getters, with
 * no logic tying the fields together. Two getters never return null: poll policy and audio sync
 * fall back to fresh default objects. That fallback is not stored, so each call made while the
 * field is unset builds a new object. APTimeline extends this class and overrides the timeline id
 * lookup.
 */
package com.calletro.stars.commons.model;

import java.util.ArrayList;

/**
 * What one feed screen shows: a timeline's settings merged with those of its current episode.
 * Times are epoch seconds held as numeric strings.
 */
public class FeedMetaData {

    protected String timelineId;
    protected String name;
    protected String arn;
    protected String episodeId;
    protected String facebookPageId;
    protected String welcomeMessage;
    protected String welcomeImage;
    protected int imageWidth;
    protected int imageHeight;
    /**
     * Compare these values after parsing them as numbers, because string order differs when
     * lengths differ: "9" sorts after "10".
     */
    protected String eventsStartTime;
    protected String eventsEndTime;
    /**
     * May be null; read it through getPollPolicy, which substitutes defaults.
     */
    protected PollPolicy pollPolicy;
    protected ArrayList<String> twitterHashtags;
    protected ArrayList<String> twitterPullList;
    protected APEpisode.TwitterPullType twitterPullType;
    protected AudioSync audioSync;

    public String getTimelineId() { return timelineId; }
    public void setTimelineId(String timelineId) { this.timelineId = timelineId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getArn() { return arn; }
    public void setArn(String arn) { this.arn = arn; }
    public String getEpisodeId() { return episodeId; }
    public void setEpisodeId(String episodeId) { this.episodeId = episodeId; }
    public String getFacebookPageId() { return facebookPageId; }
    public void setFacebookPageId(String facebookPageId) { this.facebookPageId = facebookPageId; }
    public String getWelcomeMessage() { return welcomeMessage; }
    public void setWelcomeMessage(String welcomeMessage) { this.welcomeMessage = welcomeMessage; }
    public String getWelcomeImage() { return welcomeImage; }
    public void setWelcomeImage(String welcomeImage) { this.welcomeImage = welcomeImage; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public String getEventsStartTime() { return eventsStartTime; }
    public void setEventsStartTime(String eventsStartTime) { this.eventsStartTime = eventsStartTime; }
    public String getEventsEndTime() { return eventsEndTime; }
    public void setEventsEndTime(String eventsEndTime) { this.eventsEndTime = eventsEndTime; }
    /**
     * While unset, each call makes a new PollPolicy with 20 for every source, and that object is
     * not kept.
     */
    public PollPolicy getPollPolicy() { return pollPolicy != null ? pollPolicy : new PollPolicy(); }
    public void setPollPolicy(PollPolicy pollPolicy) { this.pollPolicy = pollPolicy; }
    public ArrayList<String> getTwitterHashtags() { return twitterHashtags; }
    public void setTwitterHashtags(ArrayList<String> twitterHashtags) { this.twitterHashtags = twitterHashtags; }
    public ArrayList<String> getTwitterPullList() { return twitterPullList; }
    public void setTwitterPullList(ArrayList<String> twitterPullList) { this.twitterPullList = twitterPullList; }
    public APEpisode.TwitterPullType getTwitterPullType() { return twitterPullType; }
    public void setTwitterPullType(APEpisode.TwitterPullType twitterPullType) { this.twitterPullType = twitterPullType; }
    /**
     * An unset value gives a new AudioSync whose data is null, so test getData rather than the
     * returned object for null.
     */
    public AudioSync getAudioSync() { return audioSync != null ? audioSync : new AudioSync(); }
    public void setAudioSync(AudioSync audioSync) { this.audioSync = audioSync; }

    /**
     * How many items each social source asks for per poll.
     */
    public static class PollPolicy {
        /**
         * A count missing from parsed JSON keeps its default of 20, because Gson can build this
         * class through its implicit no-argument constructor.
         */
        int twitterTweetsCount = 20;
        int facebookPostsCount = 20;
        int instagramPostsCount = 20;

        public int getTwitterTweetsCount() { return twitterTweetsCount; }
        public int getFacebookPostsCount() { return facebookPostsCount; }
        public int getInstagramPostsCount() { return instagramPostsCount; }
    }

    /**
     * Audio sync settings; data is the detector content id.
     */
    public static class AudioSync {
        String data;

        /**
         * This no-argument constructor is what getAudioSync's fallback uses.
         */
        public AudioSync() {
        }

        public AudioSync(String data) {
            this.data = data;
        }

        public String getData() { return data; }
    }
}
