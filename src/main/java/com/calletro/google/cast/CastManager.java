/*
 * Connects a screen to the Cast framework. It keeps a cast button shown only while devices are
 * available, and it hands the playing item to a connected receiver. The constructor subscribes to
 * the lifecycle, so resume() and pause() add and remove the cast-state and session listeners, and
 * callbacks arrive only between those two events. startCasting builds a MediaInfo from the
 * Player's Playable through buildMediaInfo and buildMetadata, loads it on the session's
 * RemoteMediaClient, and then opens ExpandedControlsActivity. When a session starts while the
 * context is a Player, playback moves to the receiver and the Player closes.
 */
package com.calletro.google.cast;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.View;

import com.calletro.model.APModel;
import com.calletro.player.Player;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

public class CastManager implements LifecycleObserver, CastStateListener {

    /**
     * Key of the account extension whose value becomes the poster image URL in cast metadata.
     */
    public static final String CAST_CMS_IMAGE_KEY = "chromecast_poster";
    private static final String TAG = "CastManager";
    private final SessionManagerListener<CastSession> sessionListener;
    private final CastContext castContext;
    private MediaRouteButton castButton;
    private final Context context;

    /**
     * The context is kept for setting up the route button and starting activities, and
     * onSessionStarted checks whether it is the Player. The shared CastContext is fetched through
     * the application context, and any exception from that call propagates to the caller.
     */
    public CastManager(Context context, Lifecycle lifecycle) throws Exception {
        this.context = context;
        this.castContext = CastContext.getSharedInstance(context.getApplicationContext());
        this.sessionListener = new SessionListener();

        lifecycle.addObserver(this);
    }

    /**
     * Visibility is set from the current cast state at once, because onCastStateChanged reports
     * only later changes and only while the screen is resumed.
     */
    public void initCastButton(MediaRouteButton castButton) {
        this.castButton = castButton;
        CastButtonFactory.setUpMediaRouteButton(context, castButton);
        updateButtonVisibility(castContext.getCastState());
    }

    /**
     * Does nothing until initCastButton has stored a button; any state other than 1, such as a
     * connected one, shows it.
     */
    private void updateButtonVisibility(int state) {
        if (castButton == null) {
            return;
        }

        // 1: no cast devices available
        if (state == 1) {
            castButton.setVisibility(View.GONE);
        } else {
            castButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title comes from getPlayableName, except for an APModel, where getName is used instead.
     * The subtitle is the playable's description, and the single image is the account's poster
     * URL.
     */
    private static MediaMetadata buildMetadata(Playable playable) {
        MediaMetadata mediaMetadata = new MediaMetadata(0);
        String title = playable.getPlayableName();

        if (playable instanceof APModel) {
            title = ((APModel) playable).getName();
        }

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, playable.getPlayableDescription());
        mediaMetadata.addImage(new WebImage(Uri.parse(String.valueOf(AppData.getAPAccount().getExtension(CAST_CMS_IMAGE_KEY)))));
        return mediaMetadata;
    }

    /**
     * Returns null when the playable has no content URL, so callers must check the result. That
     * URL is also the content ID that startCasting compares against the receiver's current item.
     * Live playables are sent as live streams and all others as buffered.
     */
    private static MediaInfo buildMediaInfo(int duration, Playable playable) {

        int streamType;

        if (playable.isLive()) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;
        } else {
            streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        }

        if (StringUtil.isEmpty(playable.getContentVideoURL())) {
            return null;
        }

        return new MediaInfo.Builder(playable.getContentVideoURL())
                .setStreamType(streamType)
                .setContentType("video/mp4")
                .setMetadata(buildMetadata(playable))
                .setStreamDuration(duration)
                .build();
    }

    /**
     * Gives a receiver ID only when the account sets a non-empty value and Play Services are
     * available. Otherwise it returns null, and CastOptionsProvider then falls back to its fixed
     * ID.
     */
    public static String getReceiverAppId() {
        String receiverAppId = (String) AppData.getAPAccount().getExtension("chromecast_app_id");

        if (StringUtil.isNotEmpty(receiverAppId) && OSUtil.isPlayServicesAvailable()) {
            return receiverAppId;
        }

        return null;
    }

    /**
     * True only for a current session that is also connected, so a session that is still starting
     * gives false.
     */
    public boolean shouldPlayWithCast() {
        CastSession currentSession = castContext.getSessionManager().getCurrentCastSession();
        return currentSession != null && currentSession.isConnected();
    }

    /**
     * Precondition: a current cast session must exist, so call shouldPlayWithCast first; its
     * RemoteMediaClient is used without a null check.
     */
    public void startCasting(final Player player) {
        final RemoteMediaClient remoteMediaClient = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        // One-shot listener: the first status update after load opens the controls, and then the
        // listener removes itself so later updates don't open the activity again.
        final RemoteMediaClient.Listener listener = new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                launchExpandedControls();
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {

            }

            @Override
            public void onQueueStatusUpdated() {

            }

            @Override
            public void onPreloadStatusUpdated() {

            }

            @Override
            public void onSendingRemoteMediaRequest() {

            }

            @Override
            public void onAdBreakStatusUpdated() {

            }
        };
        MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();

        // If the receiver is already playing this URL, the load is skipped and only the controls
        // are shown, so playback there is not restarted.
        if (currentItem != null && currentItem.getMedia().getContentId().equals(player.getPlayable().getContentVideoURL())) {
            launchExpandedControls();
        } else {

            final MediaInfo mediaInfo = buildMediaInfo(player.getDuration(), player.getPlayable());
            if (mediaInfo != null) {
                remoteMediaClient.addListener(listener);
                // Autoplay starts on the receiver at the local player's current position, so
                // viewing continues from where it was.
                remoteMediaClient.load(mediaInfo, true, player.getCurrentPosition());
            } else {
                Log.d(TAG, "Skip casting, content URL cannot be empty");
            }
        }
    }

    private void launchExpandedControls() {
        final Intent intent = new Intent(context, ExpandedControlsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCastStateChanged(int state) {
        updateButtonVisibility(state);
    }

    /**
     * Listeners are registered on resume and unregistered on pause, so cast and session callbacks
     * reach this manager only while the screen is in the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        castContext.addCastStateListener(this);
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        castContext.removeCastStateListener(this);
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    private class SessionListener implements SessionManagerListener<CastSession> {


        @Override
        public void onSessionResumed(CastSession castSession, boolean b) {

        }

        @Override
        public void onSessionStartFailed(CastSession castSession, int i) {

        }

        @Override
        public void onSessionResuming(CastSession castSession, String s) {

        }

        @Override
        public void onSessionStarted(CastSession castSession, String s) {
            // Acts only when this manager belongs to a Player screen and the session is connected.
            // Casting starts before finish(), so the player's position, duration and playable are
            // read before it closes.
            if (context instanceof Player && shouldPlayWithCast()) {
                Player player = (Player) context;
                startCasting(player);
                player.finish();
            }
        }

        @Override
        public void onSessionEnded(CastSession castSession, int i) {

        }

        @Override
        public void onSessionStarting(CastSession castSession) {

        }

        @Override
        public void onSessionEnding(CastSession castSession) {

        }

        @Override
        public void onSessionResumeFailed(CastSession castSession, int i) {

        }

        @Override
        public void onSessionSuspended(CastSession castSession, int i) {

        }
    }
}
