/*
 * Shows a single audio item and drives its playback through the shared TrackManager. The activity
 * reads the MediaItem from its intent and hands it to PlayerPane. It ties the pane's broadcast
 * registration to onStart and onStop, so the views refresh only while the screen is visible.
 * PlayerPane compares content urls to decide whether its item is the one TrackManager is playing,
 * and starts it when it is not. On every state or progress broadcast, the pane redraws the play
 * button, loading spinner and seek bar from TrackManager's current item.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calletro.genericapp.R;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.event.MediaProgress;

/**
 * Plays one audio item (an episode or a live stream) through the TrackManager and shows its
 * title, image, state and progress.
 */
public class AudioPlayerActivity extends Activity {

    static final String EXTRA_MEDIA_ITEM = "media_item";

    private PlayerPane playerPane;

    public static void launchActivity(Context context, MediaItem mediaItem) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra(EXTRA_MEDIA_ITEM, mediaItem);
        OSUtil.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_player_pane);
        playerPane = new PlayerPane(findViewById(R.id.audio_player_pane));
        MediaItem mediaItem = getIntent().getParcelableExtra(EXTRA_MEDIA_ITEM);
        // A missing extra closes the activity before playback is touched.
        if (mediaItem == null) {
            finish();
            return;
        }
        // Playback starts here, before onStart registers for broadcasts. The update call inside
        // register then brings the views in line with whatever state has been reached.
        playerPane.play(mediaItem);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerPane.register();
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop so that no broadcast reaches the views while the screen
        // is stopped. Playback itself is not paused.
        playerPane.unregister();
        super.onStop();
    }

    /**
     * The player views (layout audio_player_pane) bound to the TrackManager: play/pause, seeking,
     * and the state and progress of the item it plays.
     */
    static class PlayerPane extends BroadcastReceiver {

        private final View root;
        private final ImageView image;
        private final TextView title;
        private final TextView parentTitle;
        private final TextView summary;
        private final ImageButton playPause;
        private final ProgressBar loading;
        private final SeekBar seekBar;
        private final TextView position;
        private final TextView duration;
        private MediaItem mediaItem;
        /**
         * True while the user drags the seek bar. During that time, update leaves the bar and the
         * time labels alone, so progress broadcasts do not pull the thumb back.
         */
        private boolean seeking;

        PlayerPane(View root) {
            this.root = root;
            image = (ImageView) root.findViewById(R.id.audio_player_image);
            title = (TextView) root.findViewById(R.id.audio_player_title);
            parentTitle = (TextView) root.findViewById(R.id.audio_player_parent_title);
            summary = (TextView) root.findViewById(R.id.audio_player_summary);
            playPause = (ImageButton) root.findViewById(R.id.audio_player_play_pause);
            loading = (ProgressBar) root.findViewById(R.id.audio_player_loading);
            seekBar = (SeekBar) root.findViewById(R.id.audio_player_seek_bar);
            position = (TextView) root.findViewById(R.id.audio_player_position);
            duration = (TextView) root.findViewById(R.id.audio_player_duration);

            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before play has set an item does nothing.
                    if (mediaItem == null) {
                        return;
                    }
                    // For the same item, pause or resume. When another item or nothing is playing,
                    // replace it with this one.
                    if (isCurrent()) {
                        TrackManager.getSharedInstance().togglePlay();
                    } else {
                        start();
                    }
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the position label follows the drag; the actual seek waits until the
                    // finger lifts.
                    if (fromUser) {
                        position.setText(TimeFormatUtil.formatMs(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                    TrackManager.getSharedInstance().startSeeking();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    // The progress is in milliseconds, matching update, which sets the bar's max
                    // to the duration and its progress to the position.
                    TrackManager.getSharedInstance().endSeeking(seekBar.getProgress());
                }
            });
        }

        /**
         * Shows the item and plays it, unless it is already the one playing.
         */
        void play(MediaItem item) {
            // Stored before the views are filled, so isCurrent below compares this item.
            mediaItem = item;
            title.setText(item.getTitle());
            parentTitle.setText(item.getParentTitle());
            summary.setText(item.getAlbum());
            // A live stream has no fixed length, so the seek bar and duration are hidden.
            // INVISIBLE keeps the space they take up.
            seekBar.setVisibility(item.isLive() ? View.INVISIBLE : View.VISIBLE);
            duration.setVisibility(item.isLive() ? View.INVISIBLE : View.VISIBLE);
            // Without a thumbnail url, the image view keeps whatever it showed before.
            if (StringUtil.isNotEmpty(item.getThumbnailUrl())) {
                Glide.with(root.getContext()).load(item.getThumbnailUrl()).into(image);
            }
            // Opening the screen again for the item already playing keeps its position instead of
            // restarting it.
            if (!isCurrent()) {
                start();
            }
            // Refreshes the views at once rather than waiting for the next broadcast.
            update();
        }

        /**
         * Compares the items' own URLs: the current item may play one stream of its playlist file.
         */
        private boolean isCurrent() {
            MediaItem current = TrackManager.getSharedInstance().getCurrentMediaItem();
            // False when either item is missing or the pane's item has no url. So an item without
            // a url is never treated as current, and each tap on play starts it again.
            return mediaItem != null && current != null && mediaItem.getContentVideoURL() != null
                    && mediaItem.getContentVideoURL().equals(current.getContentVideoURL());
        }

        private void start() {
            TrackManager trackManager = TrackManager.getSharedInstance();
            trackManager.resetTrack(mediaItem);
            trackManager.addTrack(mediaItem);
        }

        void register() {
            IntentFilter filter = new IntentFilter();
            // Only state and progress events are received, and any of them triggers a full update.
            filter.addAction(TrackManager.Events.MEDIA_ITEM_STATE_CHANGED);
            filter.addAction(TrackManager.Events.MEDIA_ITEM_PROGRESS_UPDATED);
            LocalBroadcastManager.getInstance(root.getContext()).registerReceiver(this, filter);
            // Updates at once so the views match the state the player reached while unregistered.
            update();
        }

        void unregister() {
            LocalBroadcastManager.getInstance(root.getContext()).unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; update queries TrackManager directly.
            update();
        }

        /**
         * The state comes from the TrackManager's current item: the broadcast's parcelled copy does
         * not carry it.
         */
        private void update() {
            TrackManager trackManager = TrackManager.getSharedInstance();
            boolean current = isCurrent();
            // A pane whose item is not current shows IDLE: the play icon and no spinner.
            MediaItem.State state = current ? trackManager.getCurrentMediaItem().state : MediaItem.State.IDLE;
            loading.setVisibility(state == MediaItem.State.LOADING ? View.VISIBLE : View.GONE);
            // The pause icon shows only while PLAYING; LOADING and every other state show play.
            playPause.setImageResource(state == MediaItem.State.PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            playPause.setContentDescription(state == MediaItem.State.PLAYING ? "Pause" : "Play");
            MediaProgress progress = current ? trackManager.getCurrentMediaItemProgress() : null;
            if (progress != null && !seeking) {
                // Duration and position are cast from long to int for the SeekBar, while the
                // labels format the long values directly.
                seekBar.setMax((int) progress.getDuration());
                seekBar.setProgress((int) progress.getPosition());
                position.setText(TimeFormatUtil.formatMs(progress.getPosition()));
                duration.setText(TimeFormatUtil.formatMs(progress.getDuration()));
            } else if (progress == null) {
                seekBar.setProgress(0);
                position.setText(TimeFormatUtil.formatMs(0));
            }
        }
    }
}
