/*
 * Owns the one list of feed cells that the source handlers fill and the CombinedFeedAdapter shows.
 * onActivityCreated chooses the handlers from the feed metadata. onResume starts a Handler loop
 * that refreshes at once and then after each interval, and onPause stops it. The public loaded
 * callbacks all funnel into addHolders, which merges cells by key and re-sorts. onItemResult
 * updates a cell after an item screen returns, and tapping a row opens that screen with data built
 * from the cell's extensions.
 */
package com.calletro.feed.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calletro.feed.activities.FeedItemActivity;
import com.calletro.feed.adapter.CombinedFeedAdapter;
import com.calletro.feed.events.AudioSyncFeedIntegrator;
import com.calletro.feed.events.FacebookFeedIntegrator;
import com.calletro.feed.events.InstagramEventsHandler;
import com.calletro.feed.events.StarsEventsHandler;
import com.calletro.feed.events.TwitterEventsHandler;
import com.calletro.feed.util.CombinedFeedCustomizationUtil;
import com.calletro.feed.util.CombinedFeedUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.facebook.model.FBFeed;
import com.calletro.util.facebook.model.FBPost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The combined feed list: polls the feed service and, unless starsOnly, the timeline's Twitter,
 * Facebook and Instagram sources every 30 seconds while shown, and merges their cells newest
 * first. A cell that comes again replaces the one it had.
 */
public class CombinedFeedIntegratorFragment extends Fragment {

    /**
     * The delay is counted from the end of one refresh call to the start of the next.
     */
    private static final long REFRESH_INTERVAL_MS = 30000;

    private FeedMetaData feedMetaData;
    private boolean audioSync;
    private boolean isPreview;
    private boolean starsOnly;
    private boolean challengeMode;

    /**
     * Final and shared with the adapter, so it is changed in place and never replaced.
     */
    private final ArrayList<ImageLoader.ImageHolder> holders = new ArrayList<ImageLoader.ImageHolder>();
    private CombinedFeedAdapter adapter;
    private View progressBar;
    private StarsEventsHandler starsHandler;
    private TwitterEventsHandler twitterHandler;
    private FacebookFeedIntegrator facebookIntegrator;
    private InstagramEventsHandler instagramHandler;
    private Handler handler;
    /**
     * Reschedules itself only while handler is set; onPause removes queued runs and clears
     * handler, which ends the loop.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (handler != null) {
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    public static CombinedFeedIntegratorFragment newInstance(FeedMetaData feedMetaData, boolean audioSync, boolean isPreview,
                                                             boolean starsOnly, boolean challengeMode) {
        CombinedFeedIntegratorFragment fragment = new CombinedFeedIntegratorFragment();
        Bundle args = new Bundle();
        // The metadata travels as Gson JSON in the arguments, so it survives recreation of the
        // fragment and is rebuilt in onCreate.
        args.putString("feed_meta_data", new Gson().toJson(feedMetaData));
        args.putBoolean("audio_sync", audioSync);
        args.putBoolean("is_preview", isPreview);
        args.putBoolean("stars_only", starsOnly);
        args.putBoolean("is_challenge_mode", challengeMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedMetaData = new Gson().fromJson(getArguments().getString("feed_meta_data"), FeedMetaData.class);
        audioSync = getArguments().getBoolean("audio_sync");
        isPreview = getArguments().getBoolean("is_preview");
        starsOnly = getArguments().getBoolean("stars_only");
        challengeMode = getArguments().getBoolean("is_challenge_mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("combined_feed_integrator"), container, false);
        ListView listView = (ListView) rootView.findViewById(OSUtil.getResourceId("feed_list"));
        progressBar = rootView.findViewById(OSUtil.getResourceId("feed_progress"));
        // The adapter gets the same list object that addHolders changes.
        adapter = new CombinedFeedAdapter(getActivity(), holders, feedMetaData.getTimelineId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(adapter.getItem(position));
            }
        });
        CombinedFeedCustomizationUtil.setBgColor(getActivity(), rootView, feedMetaData.getTimelineId());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Either the flag or audio sync data in the metadata selects the audio sync integrator;
        // isPreview applies only to the plain stars handler.
        if (audioSync || feedMetaData.getAudioSync().getData() != null) {
            starsHandler = new AudioSyncFeedIntegrator(getActivity(), this, feedMetaData);
        } else {
            starsHandler = new StarsEventsHandler(getActivity(), this, feedMetaData, isPreview);
        }
        // With starsOnly, no social handlers are created, and refresh skips them because they stay
        // null.
        if (!starsOnly) {
            // Twitter is polled only when the metadata allows a pull query or names at least one
            // hashtag.
            if (TwitterEventsHandler.usePullQuery(feedMetaData)
                    || (feedMetaData.getTwitterHashtags() != null && !feedMetaData.getTwitterHashtags().isEmpty())) {
                twitterHandler = new TwitterEventsHandler(getActivity(), this, feedMetaData);
            }
            if (!StringUtil.isEmpty(feedMetaData.getFacebookPageId())) {
                facebookIntegrator = new FacebookFeedIntegrator(getActivity(), this, feedMetaData);
            }
            // Instagram gets a handler whenever social sources are on, with no check of the
            // metadata here.
            instagramHandler = new InstagramEventsHandler(getActivity(), this, feedMetaData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Handler on every resume; its post runs the first refresh at once on this thread.
        handler = new Handler();
        handler.post(refreshTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Queued runs are removed before the reference is dropped, so no refresh fires after
            // pausing.
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    private void refresh() {
        // starsHandler is set in both branches of onActivityCreated, so it needs no null check;
        // the other handlers may be null.
        starsHandler.refresh();
        if (twitterHandler != null) {
            twitterHandler.refresh();
        }
        if (facebookIntegrator != null) {
            facebookIntegrator.loadFeed();
        }
        if (instagramHandler != null) {
            instagramHandler.refresh();
        }
    }

    public CombinedFeedAdapter getAdapter() {
        return adapter;
    }

    public void onStarsEntriesLoaded(List<ImageLoader.ImageHolder> entries) {
        addHolders(entries);
    }

    public void onTwitterEntriesLoaded(List<ImageLoader.ImageHolder> entries) {
        addHolders(entries);
    }

    public void onHoldersLoaded(List<ImageLoader.ImageHolder> entries, FBFeed feed) {
        addHolders(entries);
    }

    public void onInstagramEntriesLoaded(List<ImageLoader.ImageHolder> entries) {
        addHolders(entries);
    }

    /**
     * A source with nothing new only hides the progress bar and leaves the shown cells as they
     * are.
     */
    public void onNoTwitterEntries() {
        hideProgress();
    }

    public void onNoPostsLoaded() {
        hideProgress();
    }

    public void onNoInstagramEntries() {
        hideProgress();
    }

    /**
     * Merges cells into the list (a cell with the key of a shown one replaces it), newest first.
     * The given list is copied, as a source may reuse it.
     */
    public void addHolders(List<ImageLoader.ImageHolder> newHolders) {
        // A tweet with feed_entry_id 42 has the key FEED_TYPE_TWEET:42 and replaces the shown cell
        // with that key at its index. Within one batch, a repeated key also ends with the last
        // one, because earlier cells are already in the list.
        for (ImageLoader.ImageHolder holder : new ArrayList<ImageLoader.ImageHolder>(newHolders)) {
            ImageLoader.ImageHolder shown = findHolder(key(holder));
            if (shown != null) {
                holders.set(holders.indexOf(shown), holder);
            } else {
                holders.add(holder);
            }
        }
        // Sorts newest first by CREATION_TIME, and a missing or non-numeric time counts as 0, so
        // such cells sink to the end. Collections.sort is stable, so cells with equal times keep
        // their order.
        Collections.sort(holders, new Comparator<ImageLoader.ImageHolder>() {
            @Override
            public int compare(ImageLoader.ImageHolder a, ImageLoader.ImageHolder b) {
                return Long.compare(time(b), time(a));
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Any batch, even an empty one, hides the progress bar.
        hideProgress();
    }

    /**
     * Applies an item screen's result to its cell: a retweet ("USER_RETWEET", "feed_entry_id") or
     * a post's like state ("post").
     */
    public void onItemResult(Intent data) {
        // A retweet result is recognized only when the extra is the text true, and it takes
        // priority over a post extra.
        if ("true".equals(data.getStringExtra("USER_RETWEET"))) {
            ImageLoader.ImageHolder tweet = findHolder("FEED_TYPE_TWEET:" + data.getStringExtra("feed_entry_id"));
            // Skipped when the cell already shows a retweet, so the count rises only once, for
            // example from 7 to 8.
            if (tweet != null && !"true".equals(tweet.getExtension("USER_RETWEET"))) {
                tweet.setExtension("USER_RETWEET", "true");
                // A missing count parses as 0, so it becomes 1.
                tweet.setExtension("retweet_count", String.valueOf(parse(tweet.getExtension("retweet_count")) + 1));
            }
        } else if (data.getStringExtra("post") != null) {
            FBPost post = new Gson().fromJson(data.getStringExtra("post"), FBPost.class);
            ImageLoader.ImageHolder cell = post != null ? findHolder("FEED_TYPE_POST:" + post.getId()) : null;
            // The cell changes only when the like state differs, so the same state twice never
            // moves the count. For example, a newly liked post with LIKE_COUNT 5 becomes 6, and an
            // unliked one becomes 4.
            if (cell != null && Boolean.parseBoolean(cell.getExtension("USER_LIKES")) != post.isUserLike()) {
                cell.setExtension("USER_LIKES", String.valueOf(post.isUserLike()));
                cell.setExtension("LIKE_COUNT", String.valueOf(parse(cell.getExtension("LIKE_COUNT")) + (post.isUserLike() ? 1 : -1)));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void openItem(ImageLoader.ImageHolder holder) {
        // The episode is read from the host activity's intent as JSON; a missing extra gives null.
        APEpisode episode = new Gson().fromJson(getActivity().getIntent().getStringExtra("episode"), APEpisode.class);
        String timelineId = feedMetaData.getTimelineId();
        String type = holder.getExtension("feed_entry_type");
        if ("FEED_TYPE_TWEET".equals(type)) {
            FeedItemActivity.launchFeedItemActivityForResult(getActivity(), holder, episode, timelineId, challengeMode);
        } else if ("FEED_TYPE_POST".equals(type)) {
            // A post opens with a minimal JSON object holding only its POST_ID, plus the Facebook
            // media reference.
            JsonObject post = new JsonObject();
            post.addProperty("id", holder.getExtension("POST_ID"));
            FeedItemActivity.launchFeedItemActivityForResult(getActivity(), null, null, post.toString(), episode, 2, false,
                    timelineId, challengeMode, false, holder.getExtension("FEED_FB_MEDIA"));
        } else if ("feed_type_instagram_media".equals(type)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", holder.getExtension("feed_entry_id"));
            // An Instagram cell is rebuilt as JSON whose type is video when FEED_ENTRY_VIDEO is
            // present; the thumb fills both image fields.
            entry.addProperty("type", holder.getExtension("FEED_ENTRY_VIDEO") != null ? "video" : "image");
            entry.addProperty("text", holder.getExtension("MESSAGE"));
            entry.addProperty("video", holder.getExtension("FEED_ENTRY_VIDEO"));
            JsonObject image = new JsonObject();
            image.addProperty("thumb", holder.getExtension("FEED_ENTRY_IMAGE_THUMB"));
            image.addProperty("default_image", holder.getExtension("FEED_ENTRY_IMAGE_THUMB"));
            entry.add("image", image);
            FeedItemActivity.launchFeedItemActivity(getActivity(), entry.toString(), episode, null, 5, timelineId, challengeMode);
        } else {
            // Every other type, Stars included, opens as an entry with its inline question if the
            // cell carries one. takeover is set only when FEED_WIDGET_QUESTION_IS_TAKEOVER is the
            // text true.
            String question = CombinedFeedUtil.questionJsonFromHolder(holder);
            APInlineQuestion inlineQuestion = question != null ? new Gson().fromJson(question, APInlineQuestion.class) : null;
            boolean takeover = Boolean.parseBoolean(holder.getExtension("FEED_WIDGET_QUESTION_IS_TAKEOVER"));
            FeedItemActivity.launchFeedItemActivity(getActivity(), CombinedFeedUtil.entryJsonFromHolder(holder), episode,
                    inlineQuestion, 5, timelineId, challengeMode, takeover);
        }
    }

    private ImageLoader.ImageHolder findHolder(String key) {
        for (ImageLoader.ImageHolder holder : holders) {
            if (key.equals(key(holder))) {
                return holder;
            }
        }
        return null;
    }

    /**
     * The id falls back to POST_ID when feed_entry_id is absent. A cell with neither gets the text
     * null as its id, so such cells of one type share a key and replace each other.
     */
    private static String key(ImageLoader.ImageHolder holder) {
        String id = holder.getExtension("feed_entry_id") != null ? holder.getExtension("feed_entry_id") : holder.getExtension("POST_ID");
        return holder.getExtension("feed_entry_type") + ":" + id;
    }

    private static long time(ImageLoader.ImageHolder holder) {
        return parse(holder.getExtension("CREATION_TIME"));
    }

    /**
     * Used for sorting and for counts: any text that is not a whole long, null included, reads as
     * 0.
     */
    private static long parse(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void hideProgress() {
        // progressBar stays null until onCreateView, so a load that finishes earlier has nothing
        // to hide.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
