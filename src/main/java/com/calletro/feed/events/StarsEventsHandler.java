/*
 * Loads Stars feed entries for a timeline and turns them into ImageHolders for the combined feed
 * fragment. The first refresh loads the available feeds, indexing all of them by id and keeping
 * the ids of public ones, then requests the latest entries of those public feeds since
 * lastTimestamp; later refreshes reuse those ids. buildEntries rebuilds the shared entries list
 * from each response, adds a welcome item once and sets widget question entries aside.
 * loadInlineQuestions then fetches the inline questions for those entries, appends the matched
 * ones and passes entries to the fragment. Each loader reports back through an AsyncTaskListener
 * and receives the preview flag.
 */
package com.calletro.feed.events;

import android.content.Context;
import android.util.Log;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.loader.AvailableFeedsLoader;
import com.calletro.stars.commons.loader.InlineQuestionsLoadingTask;
import com.calletro.stars.commons.loader.LatestEntriesListLoader;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.EntryIdToQuestion;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Load event entries from stars and pass them to fragment
 */

public class StarsEventsHandler extends BaseFeedIntegrator {

    /**
     * True until the feed list has been requested. It is set back to true when that request fails,
     * so the next refresh retries loading feeds instead of polling entries.
     */
    private boolean initialLoad = true;
    /**
     * Lets the welcome item appear only in the first build of entries.
     */
    private boolean welcomePending = true;
    private boolean preview = false;

    /**
     * Cleared and refilled by each buildEntries call and handed to the fragment as is. It holds
     * only the latest response, plus the welcome item on the first build.
     */
    protected ArrayList<ImageLoader.ImageHolder> entries = new ArrayList<ImageLoader.ImageHolder>();
    /**
     * Ids of public feeds only. Entries are requested for these, while feedsById keeps every
     * loaded feed for the author lookup in buildEntries.
     */
    ArrayList<String> publicFeedIds = new ArrayList<String>();
    final HashMap<String, APFeed> feedsById = new HashMap<String, APFeed>();

    public StarsEventsHandler(final Context context, final CombinedFeedIntegratorFragment fragment,
                              final FeedMetaData feedMetaData, boolean preview) {
        super(context, fragment, feedMetaData);

        String startTime = String.valueOf(feedMetaData.getEventsStartTime());
        this.preview = preview;
        // Event start time is in seconds and scaled to milliseconds, e.g. 1200 becomes 1200000.
        // This is the starting point for the first entries request.
        setLastTimestamp(startTime != null ? Long.valueOf(feedMetaData.getEventsStartTime()) * 1000L : System.currentTimeMillis());
    }

    public void refresh() {
        if (initialLoad) {
            initialLoad = false;
            loadFeeds();
        } else {
            loadEntries(publicFeedIds, feedsById);
        }
    }

    private void loadFeeds() {
        // With no metadata the loader gets an empty timeline id.
        new AvailableFeedsLoader(feedMetaData != null ? feedMetaData.getTimelineId() : "", new AsyncTaskListener() {
            @Override
            public void onTaskStart() {
                //not in use at the moment
            }

            @Override
            public void onTaskComplete(Object result) {
                onFeedsLoaded((List<APFeed>) result);
            }

            @Override
            public void handleException(Exception e) {
                Log.d("FeedStarsEventsHandler", "failed to load stars events " + e.getMessage());
                initialLoad = true;
            }

            private void onFeedsLoaded(final List<APFeed> feeds) {
                // A fresh list replaces the old ids, while feedsById is only added to and keeps
                // feeds from earlier loads.
                publicFeedIds = new ArrayList<String>();

                for (APFeed feed : feeds) {
                    feedsById.put(feed.getId(), feed);
                    if (feed.isPublic()) {
                        publicFeedIds.add(feed.getId());
                    }
                }

                loadEntries(publicFeedIds, feedsById);
            }
        }, preview).doQuery();
    }

    /**
     * Loads the latest entries of the given feeds, starting from the last known timestamp.
     */
    private void loadEntries(final List<String> ids, final HashMap<String, APFeed> feedsById) {
        // Without metadata nothing is requested and the fragment gets no call.
        if (feedMetaData != null) {
            new LatestEntriesListLoader(feedMetaData.getTimelineId(), ids, getLastTimestamp(),
                    new AsyncTaskListener() {
                        @Override
                        public void onTaskStart() {
                            //not in use at the moment
                        }

                        @Override
                        public void onTaskComplete(Object result) {
                            onEntriesLoaded((List<APFeedEntry>) result);
                        }

                        @Override
                        public void handleException(Exception e) {
                            Log.d("FeedStarsEventsHandler", "failed to load feedEntries: " + e.getMessage());
                        }

                        private void onEntriesLoaded(final List<APFeedEntry> feedEntries) {
                            if (feedEntries != null && !feedEntries.isEmpty()) {
                                // The first entry's timestamp, converted from seconds to
                                // milliseconds, becomes the start for the next poll.
                                setLastTimestamp(feedEntries.get(0).getTimestamp() * 1000L);
                            }
                            // Runs for an empty list too, which still clears entries and may pass
                            // on only the welcome item.
                            buildEntries((ArrayList<APFeedEntry>) feedEntries, feedsById);
                        }
                    }, preview).doQuery();
        }
    }


    /**
     * Synchronized on the handler, so two builds never interleave their clearing and filling of
     * entries.
     */
    private synchronized void buildEntries(ArrayList<APFeedEntry> feedEntries, HashMap<String, APFeed> feedsById) {
        entries.clear();
        ArrayList<ImageLoader.ImageHolder> questions = new ArrayList<ImageLoader.ImageHolder>();
        if (welcomePending) {
            entries = addWelcomeMessage(entries);
            welcomePending = false;
        }

        for (APFeedEntry entry : feedEntries) {
            ImageLoader.ImageHolder imageHolder;

            // Entries with no type, or with a type the feed does not support, are left out
            // entirely.
            if (entry.getType() == null || !APFeedEntry.isFeedSupportsType(entry.getType().toString())) {
                continue;
            }

            imageHolder = new ImageLoader.ImageHolder("");

            imageHolder.setExtension("feed_entry_type", entry.getType().toString());
            imageHolder.setExtension("feed_entry_id", entry.getId());
            imageHolder.setExtension("feed_id", entry.getFeed_id());
            // Author name and images come from the first feed listed on the entry, looked up in
            // feedsById. That feed must therefore have been loaded by loadFeeds.
            imageHolder.setExtension("ACTOR_NAME", feedsById.get(entry.getFeed_ids().get(0)).getName());
            imageHolder.setExtension("ACTOR_IMAGE_URL",
                    feedsById.get(entry.getFeed_ids().get(0)).getImage().getDefault_image());
            imageHolder.setUrl(feedsById.get(entry.getFeed_ids().get(0)).getImage().getThumb());

            imageHolder.setExtension("MESSAGE", entry.getText());

            // Seconds to milliseconds, e.g. 1500 becomes 1500000.
            imageHolder.setExtension("CREATION_TIME", String.valueOf(entry.getTimestamp() * 1000L));

            if (entry.getVideo() != null) {
                imageHolder.setExtension("FEED_ENTRY_VIDEO", entry.getVideo());
            }

            if (entry.getAudio() != null) {
                imageHolder.setExtension("FEED_ENTRY_AUDIO", entry.getAudio());
            }

            if (entry.getImage() != null) {
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB", entry.getImage().getThumb());
                imageHolder.setExtension("FEED_ENTRY_IMAGE", entry.getImage().getDefault_image());
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH", entry.getImageWidth() + "");
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT", entry.getImageHeight() + "");
            }

            imageHolder.setExtension("FEED_ENTRY_QUESTION", entry.getQuestion());

            if (entry.getPromotion_link() != null) {
                imageHolder.setExtension("FEED_ENTRY_PROMOTION_LINK", entry.getPromotion_link().getUrl());
                imageHolder.setExtension("FEED_ENTRY_PROMOTION_LINK_LABEL", entry.getPromotion_link().getLabel());
            }
            if (entry.getLink() != null) {
                imageHolder.setExtension("FEED_ENTRY_LINK", entry.getLink().getUrl());
                imageHolder.setExtension("FEED_ENTRY_LINK_IS_FULLSCREEN", String.valueOf(entry.getLink().isFull_screen()));
                imageHolder.setExtension("FEED_ENTRY_LINK_ORIENTATION", String.valueOf(entry.getLink().getOrientation()));
                imageHolder.setExtension("FEED_ENTRY_LINK_IS_TAKEOVER", String.valueOf(entry.getLink().isTakeOver()));
                imageHolder.setExtension("FEED_ENTRY_LINK_DURATION", String.valueOf(entry.getLink().getDuration()));
                imageHolder.setExtension("FEED_ENTRY_LINK_IS_TRANSPARENT", String.valueOf(entry.getLink().isTransperentBG()));
            }

            if (entry.getWidgets_question() != null) {
                imageHolder.setExtension("FEED_WIDGET_QUESTION_URL", entry.getWidgets_question().getUrl());
                imageHolder.setExtension("FEED_WIDGET_QUESTION_TEMPLATE", entry.getTemplate().toString());
                String ends_at = entry.getWidgets_question().getEnds_at();
                imageHolder.setExtension("FEED_WIDGET_QUESTION_ENDS_AT", ends_at );
                if (ends_at != null){
                    // Seconds left until the question ends: ends_at minus the current time in
                    // seconds. For example, ends_at 5000 at 4700000 ms gives 300; the value turns
                    // negative once the question has ended.
                    imageHolder.setExtension("FEED_WIDGET_QUESTION_DURATION_LEFT_IN_SEC",
                            String.valueOf(Long.valueOf(ends_at) - System.currentTimeMillis()/ 1000));
                    // Total question length in seconds, from the entry's timestamp to ends_at,
                    // e.g. 5000 - 4000 gives 1000.
                    imageHolder.setExtension("FEED_WIDGET_TOTAL_DURATION",
                            String.valueOf(Long.valueOf(ends_at) - entry.getTimestamp()));
                }
                imageHolder.setExtension("FEED_WIDGET_QUESTION_IS_TAKEOVER", entry.getWidgets_question().getIs_take_over());
            }

            // Question entries wait for their inline questions, while all other entries go
            // straight into entries.
            if (entry.getType() == APFeedEntry.EntryType.widgets_question) {
                questions.add(imageHolder);
            } else {
                entries.add(imageHolder);
            }
        }
        // This call, not buildEntries, delivers the result to the fragment.
        loadInlineQuestions(questions);
    }

    private void loadInlineQuestions(final ArrayList<ImageLoader.ImageHolder> holders) {
        // With no question entries the built list goes out at once; otherwise delivery waits for
        // the loading task.
        if (!holders.isEmpty()) {
            new InlineQuestionsLoadingTask(new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object result) {
                    onQuestionsLoaded((List<APInlineQuestion>) result);
                }

                private void onQuestionsLoaded(final List<APInlineQuestion> questions) {
                    // Only question entries that matched a loaded question are appended; the rest
                    // are dropped.
                    entries.addAll(attachQuestions(holders, questions));
                    onFeedLoaded(entries, null);
                }

                @Override
                public void handleException(Exception e) {
                    // On failure the other entries still go out, without any question entries.
                    onFeedLoaded(entries, null);
                }
            }).execute(StarsEventsHandler.createEntryIdToQuestionArray(holders));
        } else {
            onFeedLoaded(entries, null);
        }
    }


    @Override
    protected void onFeedLoaded(final List<ImageLoader.ImageHolder> holders, final FBFeed feed) {
        // An empty holders list makes no fragment call. The shared entries list is what gets
        // passed on.
        if (!holders.isEmpty()) {
            fragment.onStarsEntriesLoaded(entries);
        }
    }

    /**
     * Adds a welcome item only when the metadata has a non-empty welcome message or image. It
     * returns the same list it was given, unchanged in the other case.
     */
    private ArrayList<ImageLoader.ImageHolder> addWelcomeMessage(ArrayList<ImageLoader.ImageHolder> entries) {
        ImageLoader.ImageHolder imageHolder = new ImageLoader.ImageHolder("");

        if (!StringUtil.isEmpty(feedMetaData.getWelcomeMessage()) ||
                !StringUtil.isEmpty(feedMetaData.getWelcomeImage())) {

            imageHolder.setExtension("MESSAGE", feedMetaData.getWelcomeMessage());
            imageHolder.setExtension("feed_entry_type", APFeedEntry.EntryType.welcome.toString());

            // Dated 1800 seconds before the event start and scaled to milliseconds, e.g. a start
            // of 10000 gives 8200000.
            long time = (Long.valueOf(feedMetaData.getEventsStartTime()) - 1800) * 1000;  //30minuts before event

            imageHolder.setExtension("CREATION_TIME", String.valueOf(time));

            if (feedMetaData.getWelcomeImage() != null) {
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB", feedMetaData.getWelcomeImage());
                imageHolder.setExtension("FEED_ENTRY_IMAGE", feedMetaData.getWelcomeImage());
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_WIDTH", feedMetaData.getImageWidth() + "");
                imageHolder.setExtension("FEED_ENTRY_IMAGE_THUMB_HEIGHT", feedMetaData.getImageHeight() + "");
            }
            entries.add(imageHolder);
        }
        return entries;
    }

    /**
     * For each question holder, the first question whose entry id equals the holder's
     * feed_entry_id fills in the inline question fields, with the answers stored as JSON. Holders
     * with no match are left out of the returned list. The nested loop makes the cost grow with
     * holders times questions.
     */
    public ArrayList<ImageLoader.ImageHolder> attachQuestions(final ArrayList<ImageLoader.ImageHolder> entries, final List<APInlineQuestion> appQuestions) {

        ArrayList<ImageLoader.ImageHolder> questions = new ArrayList<ImageLoader.ImageHolder>();

        for (ImageLoader.ImageHolder questionHolder : entries) {
            for (APInlineQuestion question : appQuestions) {
                if (question.getEntryId().equals(questionHolder.getExtension("feed_entry_id"))) {
                    questionHolder.setExtension("INLINE_QUESTION_ID", question.getId());
                    questionHolder.setExtension("INLINE_QUESTION_TEXT", question.getText());
                    questionHolder.setExtension("INLINE_QUESTION_ANSWERS", new Gson().toJson(question.getAnswers()));
                    questionHolder.setExtension("IS_POLL", String.valueOf(CombinedFeedUtil.isPoll(question)));
                    // The timeline's default score for a correct answer is stored as the
                    // question's maximum score for each matched holder.
                    String maxScore = AchievementCenterInterface.getAnswerCorrectDefaultScore(FeedUtil.getTimeline(feedMetaData.getTimelineId()).getArn());
                    questionHolder.setExtension("FEED_WIDGET_QUESTION_MAX_SCORE", maxScore);
                    questions.add(questionHolder);
                    break;
                }
            }
        }
        return questions;
    }

    /**
     * Pairs each holder's entry id with its widget question URL, in the holders' order, to form
     * the request array for InlineQuestionsLoadingTask.
     */
    public static EntryIdToQuestion[] createEntryIdToQuestionArray(ArrayList<ImageLoader.ImageHolder> holders) {
        EntryIdToQuestion[] idToQuestion = new EntryIdToQuestion[holders.size()];
        int i = 0;
        for (ImageLoader.ImageHolder holder : holders) {
            idToQuestion[i] = new EntryIdToQuestion(holder.getExtension("feed_entry_id"),
                    holder.getExtension("FEED_WIDGET_QUESTION_URL"));
            i++;
        }
        return idToQuestion;
    }

}
