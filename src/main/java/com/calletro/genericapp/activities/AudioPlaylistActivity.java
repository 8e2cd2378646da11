/*
 * Lists the episode titles of an atom feed and hands a tapped episode on as a MediaItem. onCreate
 * builds the list, then starts APAtomFeedLoader on the URL from the intent. The loader's listener
 * calls showFeed on success, or on failure hides the progress bar and shows a toast. The entries
 * field and the adapter's titles are kept in the same order, so a list position indexes straight
 * into entries. getLayoutId and onMediaItemSelected are the hooks AudioPlaylistContainerActivity
 * overrides.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.PlayerAnalyticsHelper;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The episodes of an atom feed (podcast); an episode opens in the audio player.
 */
public class AudioPlaylistActivity extends Activity {

    static final String EXTRA_FEED_URL = "feed_url";

    /**
     * Starts empty and is replaced whole by the feed's list in showFeed; until then no row exists
     * to be clicked, because the adapter is empty too.
     */
    protected List<APAtomEntry> entries = new ArrayList<APAtomEntry>();
    private ArrayAdapter<String> adapter;
    private ProgressBar progressBar;

    public static void launchActivity(Context context, String feedUrl) {
        launch(context, AudioPlaylistActivity.class, feedUrl);
    }

    /**
     * Shared by this class and its subclass, each passing its own class, so the same feed URL
     * extra reaches either screen.
     */
    static void launch(Context context, Class<? extends Activity> activityClass, String feedUrl) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FEED_URL, feedUrl);
        OSUtil.startActivity(context, intent);
    }

    /**
     * The layout returned must contain audio_playlist_progress and audio_playlist_list, since
     * onCreate casts and uses them without a check.
     */
    protected int getLayoutId() {
        return R.layout.audio_playlist_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        progressBar = (ProgressBar) findViewById(R.id.audio_playlist_progress);
        ListView list = (ListView) findViewById(R.id.audio_playlist_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 maps to entries.get(2), the entry whose title showFeed added third.
                MediaItem item = new MediaItem(entries.get(position), true, false);
                item.setPositionInPlayList(position);
                onMediaItemSelected(item);
            }
        });
        new APAtomFeedLoader(new AsyncTaskListener<Object>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                // A null result casts without error and is handled by the null check in showFeed.
                showFeed((APAtomFeed) result);
            }

            @Override
            public void handleException(Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AudioPlaylistActivity.this, "Error loading the playlist", Toast.LENGTH_LONG).show();
            }
        }, getIntent().getStringExtra(EXTRA_FEED_URL)).loadBean();
    }

    private void showFeed(APAtomFeed feed) {
        progressBar.setVisibility(View.GONE);
        // The progress bar is hidden first, so it also goes away when the feed is null or has no
        // entries, leaving an empty list; isFinishing keeps a late load from touching a closing
        // screen.
        if (isFinishing() || feed == null || feed.getEntries() == null) {
            return;
        }
        entries = feed.getEntries();
        // Clearing before adding keeps one row per entry if showFeed runs again.
        adapter.clear();
        for (APAtomEntry entry : entries) {
            adapter.add(entry.getTitle());
        }
        setTitle(feed.getTitle());
        // The feed title is logged as the category name of the playlist-opened event.
        Map<String, String> params = new HashMap<String, String>();
        params.put(PlayerAnalyticsHelper.Keys.CATEGORY_NAME, feed.getTitle());
        AnalyticsAgentUtil.logEvent(PlayerAnalyticsHelper.Events.PLAYLIST_OPENED, params);
    }

    /**
     * Opens a separate player screen by default; the container subclass plays in its own pane
     * instead.
     */
    protected void onMediaItemSelected(MediaItem item) {
        AudioPlayerActivity.launchActivity(this, item);
    }
}
