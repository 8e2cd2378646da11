/*
 * Polls Twitter for event tweets and passes them to the combined feed fragment as ImageHolders.
 * Each refresh picks the source from the metadata: a hashtag search, one user's timeline or one
 * list's timeline, with the pull list replacing the hashtags when it has items. Every query runs
 * asynchronously. On success the first result's tweet id is stored through setLastTimestamp and
 * sent as the since id of the next poll. addTweets keeps only tweets created after 30 minutes
 * before the event start, and onFeedLoaded reports either the built holders or that there are no
 * entries.
 */
package com.calletro.feed.events;

import android.content.Context;
import android.util.Log;

import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.twitter.loader.TwitterListTimlineQuery;
import com.calletro.util.twitter.loader.TwitterSearchQuery;
import com.calletro.util.twitter.loader.TwitterUserTimelineQuery;
import com.calletro.util.twitter.model.TwitterSearchResultItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import twitter4j.MediaEntity;

/**
 * Load event entries from twitter and pass them to fragment
 */

public class TwitterEventsHandler extends BaseFeedIntegrator {


    public TwitterEventsHandler(final Context context, final CombinedFeedIntegratorFragment fragment, final FeedMetaData feedMetaData) {
        super(context, fragment, feedMetaData);
        // -1 marks that no tweet id is known yet, so the first poll sends no since id.
        setLastTimestamp(-1);
    }

    public void refresh() {
        loadTweets();
    }

    private void loadTweets() {
        // The stored value is a tweet id, not a time, and -1 becomes a null since id.
        String sinceId = (getLastTimestamp() != -1) ? String.valueOf(getLastTimestamp()) : null;
        int twitterTweetsCount = feedMetaData.getPollPolicy().getTwitterTweetsCount();
        APEpisode.TwitterPullType twitterPullType;
        ArrayList<String> twitterHashtags = feedMetaData.getTwitterHashtags();

        // A non-empty pull list replaces the hashtags, whatever the pull type.
        if (usePullQuery(feedMetaData)) {
            twitterHashtags = feedMetaData.getTwitterPullList();
        }
        // With no pull type set, the source is a hashtag search.
        twitterPullType = (feedMetaData.getTwitterPullType() != null) ? feedMetaData.getTwitterPullType() : APEpisode.TwitterPullType.hashtags;

        switch (twitterPullType) {
            case hashtags:
                APLogger.debug("FeedTwEventsHandler", "Twitter - Load hssh tags.");
                searchTweets(sinceId, twitterTweetsCount, twitterHashtags);
                break;
            case username:
                APLogger.debug("FeedTwEventsHandler", "Twitter - Load user name timline.");
                // User and list timelines use only the first item of the list, so the list must
                // not be empty for these types.
                loadUserTimeline(sinceId, twitterTweetsCount, twitterHashtags.get(0));
                break;
            case lists:
                APLogger.debug("FeedTwEventsHandler", "Twitter - Load timlines list.");
                loadListTimeline(sinceId, twitterTweetsCount, twitterHashtags.get(0));
                break;
        }

    }

    private void loadListTimeline(String sinceId, int count, String list) {
        // A missing since id becomes -1 for the timeline query.
        long since = !StringUtil.isEmpty(sinceId) ? Long.valueOf(sinceId) : -1;
        TwitterListTimlineQuery twitterListTimlineQuery = new TwitterListTimlineQuery(list, count, since, -1, new AsyncTaskListener() {

            @Override
            public void onTaskStart() {
                //not in use at the moment
            }

            @Override
            public void onTaskComplete(Object result) {
                onTimelineLoaded((List<TwitterSearchResultItem>) result);
            }

            @Override
            public void handleException(Exception e) {
                Log.d("FeedTwEventsHandler", "failed to load userTimeline events: " + e.getMessage());
                // A failed timeline load tells the fragment there are no entries.
                fragment.onNoTwitterEntries();
            }

            private void onTimelineLoaded(final List<TwitterSearchResultItem> result) {
                if (result != null && !result.isEmpty()) {
                    // The first result's tweet id becomes the since id for the next refresh.
                    setLastTimestamp(Long.valueOf(result.get(0).getTweetId()));
                }
                // true: a retweet in a timeline is shown as its source tweet.
                addTweets(result, true);

                Gson gson = new Gson();
                // The whole result is serialized to JSON only for the info log.
                String applicationServerResult = gson.toJson(result, new TypeToken<List<TwitterSearchResultItem>>() {
                }.getType());
                APLogger.info("FeedTwEventsHandler", "userTimeline result = " + applicationServerResult);
            }
        });
        twitterListTimlineQuery.execute();
    }

    /**
     * True when the metadata has a non-null, non-empty pull list.
     */
    public static boolean usePullQuery(FeedMetaData feedMetaData) {
        return ((feedMetaData.getTwitterPullList() != null)
                && feedMetaData.getTwitterPullList().size() > 0);
    }

    private void searchTweets(String sinceId, int count, ArrayList<String> twitterHashtags) {

        // Hashtags are passed as an array, and the search receives the since id string as is, null
        // on the first poll.
        TwitterSearchQuery twitterSearchQuery = new TwitterSearchQuery(count, sinceId, twitterHashtags.toArray(new String[twitterHashtags.size()]), new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
                //not in use at the moment
            }

            @Override
            public void onTaskComplete(Object result) {
                onSearchTweetsLoaded((List<TwitterSearchResultItem>) result);
            }

            @Override
            public void handleException(Exception e) {
                Log.d("FeedTwEventsHandler", "failed to load twitter events: " + e.getMessage());
            }

            private void onSearchTweetsLoaded(final List<TwitterSearchResultItem> result) {
                if (result != null && !result.isEmpty()) {
                    setLastTimestamp(Long.valueOf(result.get(0).getTweetId()));
                }
                // false: search results keep the listed item even when it is a retweet.
                addTweets(result, false);

                Gson gson = new Gson();
                String applicationServerResult = gson.toJson(result, new TypeToken<List<TwitterSearchResultItem>>() {
                }.getType());
                APLogger.info("FeedTwEventsHandler", "search result = " + applicationServerResult);
            }
        });

        twitterSearchQuery.execute();
    }

    private void loadUserTimeline(String sinceId, int count, String userName) {

        long since = !StringUtil.isEmpty(sinceId) ? Long.valueOf(sinceId) : -1;
        TwitterUserTimelineQuery twitterUserTimelineQuery = new TwitterUserTimelineQuery(userName, count, since, -1, new AsyncTaskListener() {

            @Override
            public void onTaskStart() {
                //not in use at the moment
            }

            @Override
            public void onTaskComplete(Object result) {
                onTimelineLoaded((List<TwitterSearchResultItem>) result);
            }

            @Override
            public void handleException(Exception e) {
                Log.d("FeedTwEventsHandler", "failed to load userTimeline events: " + e.getMessage());
                fragment.onNoTwitterEntries();
            }

            private void onTimelineLoaded(final List<TwitterSearchResultItem> result) {
                if (result != null && !result.isEmpty()) {
                    setLastTimestamp(Long.valueOf(result.get(0).getTweetId()));
                }
                addTweets(result, true);

                Gson gson = new Gson();
                String applicationServerResult = gson.toJson(result, new TypeToken<List<TwitterSearchResultItem>>() {
                }.getType());
                APLogger.info("FeedTwEventsHandler", "userTimeline result = " + applicationServerResult);
            }
        });
        twitterUserTimelineQuery.execute();
    }

    /**
     * Builds one holder for each tweet that passes the event-time filter and hands them all to
     * onFeedLoaded in one call.
     */
    private void addTweets(final List<TwitterSearchResultItem> tweets, boolean tweetOwnerIsRetweetSource) {
        ArrayList<ImageLoader.ImageHolder> imageHolders = new ArrayList<ImageLoader.ImageHolder>();
        for (TwitterSearchResultItem tweet : tweets) {

            // Read before any swap to the source tweet, so the time filter and CREATION_TIME use
            // the listed item's creation time in milliseconds.
            long time = tweet.getCreated_at().getTime();

            if ((tweet.getSourceTweetUser() != null) && tweetOwnerIsRetweetSource) {
                tweet = tweet.getSourceTweetUser();
            }

            // Keeps tweets created after a cutoff of 1800 seconds before the event start, in
            // milliseconds. For example, a start of 10000 gives a cutoff of 8200000 ms, so a tweet
            // at 8200000 is dropped and one at 8200001 is kept.
            if (time > (Long.valueOf(feedMetaData.getEventsStartTime()) - 1800) * 1000) {
                ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");


                // feed_entry_type is a fixed marker for tweets, and feed_entry_id holds the source
                // tweet's id when a retweet was swapped.
                imageHolder.setExtension("feed_entry_type", "FEED_TYPE_TWEET");
                imageHolder.setExtension("feed_entry_id", tweet.getTweetId());
                imageHolder.setExtension("ACTOR_NAME", tweet.getUser_name());

                imageHolder.setUrl(tweet.getProfile_image_url());

                imageHolder.setExtension("MESSAGE", tweet.getText());

                imageHolder.setExtension("retweet_count", tweet.getRetweetCounter());
                imageHolder.setExtension("USER_RETWEET", tweet.isRetweetedByuser() + "");

                // Only the first media entity is used, with its medium size for width and height.
                if (tweet.getMediaEntities() != null && tweet.getMediaEntities().length > 0) {
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH", tweet.getMediaEntities()[0].getSizes()
                            .get(MediaEntity.Size.MEDIUM)
                            .getWidth() + "");
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT", tweet.getMediaEntities()[0].getSizes()
                            .get(MediaEntity.Size.MEDIUM)
                            .getHeight() + "");
                    imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB", tweet.getMediaEntities()[0].getMediaURL());
                    imageHolder.setExtension("MEDIA_SRC", tweet.getMediaEntities()[0].getDisplayURL());
                }

                if (tweet.getUrlEntities() != null && tweet.getUrlEntities().length > 0) {
                    // Only the first URL entity is kept.
                    imageHolder.setExtension("URL", tweet.getUrlEntities()[0].getURL());
                }

                imageHolder.setExtension("CREATION_TIME", String.valueOf(time));
                imageHolders.add(imageHolder);
            }
        }
        // When every tweet was filtered out, the empty list leads to onNoTwitterEntries.
        onFeedLoaded(imageHolders, null);
    }


    @Override
    protected void onFeedLoaded(final List<ImageLoader.ImageHolder> holders, final FBFeed feed) {
        // The fragment gets exactly one call per load, either with the holders or as a no-entries
        // notice.
        if (!holders.isEmpty()) {
            fragment.onTwitterEntriesLoaded(holders);
        } else {
            fragment.onNoTwitterEntries();
        }
    }
}
