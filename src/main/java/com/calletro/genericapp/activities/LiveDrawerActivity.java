/*
 * Shows two program lists, now and next, filled in one step when LiveDrawerLoader calls
 * onChannelDataLoaded back on this activity. Until then only the progress view shows; the close
 * button finishes the screen, and an empty label appears when neither list has entries.
 */
package com.calletro.genericapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.fragments.ProgramListAdapter;
import com.calletro.genericapp.loaders.livedrawer.LiveDrawerLoader;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.StringUtil;

import java.util.List;

/**
 * The live drawer: what is on now and what comes next on the app's channels, each with its
 * channel logo. LiveDrawerLoader fills it.
 */
public class LiveDrawerActivity extends APBaseFragmentActivity {

    private ListView nowList;
    private ListView nextList;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_drawer_layout);
        nowList = (ListView) findViewById(R.id.live_drawer_now_list);
        nextList = (ListView) findViewById(R.id.live_drawer_next_list);
        progress = findViewById(R.id.live_drawer_progress);
        ((TextView) findViewById(R.id.live_drawer_now_title)).setText(StringUtil.getTextFromKey("live_drawer_now_title"));
        ((TextView) findViewById(R.id.live_drawer_next_title)).setText(StringUtil.getTextFromKey("live_drawer_next_title"));
        findViewById(R.id.live_drawer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes this activity so the loader can deliver both lists through onChannelDataLoaded.
        new LiveDrawerLoader().loadChannelsData(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Live Drawer");
    }

    /**
     * Called by LiveDrawerLoader once every channel's guide has loaded.
     */
    public void onChannelDataLoaded(List<ImageLoader.ImageHolder> nowHolders, List<ImageLoader.ImageHolder> nextHolders) {
        // The load can finish after the user has closed the drawer; returning early leaves a
        // finishing screen untouched.
        if (isFinishing()) {
            return;
        }
        progress.setVisibility(View.GONE);
        // Each call builds fresh adapters, so a second callback replaces the lists rather than
        // adding to them.
        nowList.setAdapter(new ProgramListAdapter(this, nowHolders, true));
        nextList.setAdapter(new ProgramListAdapter(this, nextHolders, true));
        // The empty label shows only when both lists are empty; two now entries and zero next
        // entries keep it hidden.
        findViewById(R.id.live_drawer_empty).setVisibility(nowHolders.isEmpty() && nextHolders.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
