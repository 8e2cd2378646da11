/*
 * Reuses the parent's feed loading and list with a layout that also holds audio_player_pane, and
 * plays a selected episode in that pane instead of opening a new screen.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.os.Bundle;

import com.calletro.genericapp.R;
import com.calletro.player.audio.data.MediaItem;

/**
 * The playlist of an atom feed with the audio player beside it, for tablets and landscape phones.
 */
public class AudioPlaylistContainerActivity extends AudioPlaylistActivity {

    private AudioPlayerActivity.PlayerPane playerPane;

    public static void launchActivity(Context context, String feedUrl) {
        launch(context, AudioPlaylistContainerActivity.class, feedUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_playlist_container_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate has already set this class's layout through getLayoutId, so the
        // pane view exists here.
        playerPane = new AudioPlayerActivity.PlayerPane(findViewById(R.id.audio_player_pane));
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerPane.register();
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, mirroring the register after super.onStart.
        playerPane.unregister();
        super.onStop();
    }

    @Override
    protected void onMediaItemSelected(MediaItem item) {
        playerPane.play(item);
    }
}
