/*
 * Copies the fields the feed needs out of a twitter4j Status at construction, turning the id and
 * the retweet count into strings. If the status is a retweet, the original tweet goes through this
 * same constructor, recursively, and the result is kept as a nested item.
 */
package com.calletro.util.twitter.model;

import java.util.Date;

import twitter4j.MediaEntity;
import twitter4j.Status;
import twitter4j.URLEntity;

/**
 * A tweet as the feed shows it; sourceTweetUser is the retweeted tweet of a retweet.
 */
public class TwitterSearchResultItem {

    private String tweetId;
    private Date created_at;
    private String user_name;
    private String profile_image_url;
    private String text;
    private String retweetCounter;
    /**
     * Taken from Status.isRetweeted, which tells whether the authenticating user has retweeted
     * this tweet.
     */
    private boolean retweetedByuser;
    private MediaEntity[] mediaEntities;
    private URLEntity[] urlEntities;
    /**
     * Despite its name, this holds the whole item of the retweeted tweet, not only its user.
     */
    private TwitterSearchResultItem sourceTweetUser;

    public TwitterSearchResultItem(Status status) {
        tweetId = String.valueOf(status.getId());
        created_at = status.getCreatedAt();
        // Both the name and the image URL are null when the status carries no user.
        user_name = status.getUser() != null ? status.getUser().getName() : null;
        profile_image_url = status.getUser() != null ? status.getUser().getProfileImageURL() : null;
        text = status.getText();
        // Stored as a decimal string; a count of 12 becomes "12".
        retweetCounter = String.valueOf(status.getRetweetCount());
        retweetedByuser = status.isRetweeted();
        mediaEntities = status.getMediaEntities();
        urlEntities = status.getURLEntities();
        if (status.getRetweetedStatus() != null) {
            // This stays null for tweets that are not retweets.
            sourceTweetUser = new TwitterSearchResultItem(status.getRetweetedStatus());
        }
    }

    public String getTweetId() { return tweetId; }
    public Date getCreated_at() { return created_at; }
    public String getUser_name() { return user_name; }
    public String getProfile_image_url() { return profile_image_url; }
    public String getText() { return text; }
    public String getRetweetCounter() { return retweetCounter; }
    public boolean isRetweetedByuser() { return retweetedByuser; }
    public MediaEntity[] getMediaEntities() { return mediaEntities; }
    public URLEntity[] getUrlEntities() { return urlEntities; }
    public TwitterSearchResultItem getSourceTweetUser() { return sourceTweetUser; }
}
