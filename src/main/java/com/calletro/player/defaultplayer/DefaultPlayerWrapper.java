/*
 * Plays playables through a GmfPlayer, either inline inside a caller's ViewGroup or by launching
 * the fullscreen player activity. For inline use, attachInline adds a VideoCellView, then
 * playInline runs loadPlayable to find a stream URL. That URL comes from the playable itself, from
 * VideoUrlCache, or from a PlayerLoader whose callback continues into setupVideo. setupVideo and
 * setupPlayer then build the GmfPlayer and bind it to the cell view. Every state change goes
 * through setPlayerState, which also emits it on a PublishSubject, while the configuration,
 * current playable and fullscreen position are fields shared across these steps.
 */
package com.calletro.player.defaultplayer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calletro.R;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.controller.PlayerLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.Player;
import com.calletro.player.PlayerLoaderI;
import com.calletro.player.VideoAdsUtil;
import com.calletro.player.defaultplayer.gmf.GmfPlayer;
import com.calletro.player.defaultplayer.gmf.cache.VideoUrlCache;
import com.calletro.player.defaultplayer.gmf.layeredvideo.PlaybackControlLayer;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.plugin_manager.advertisement.AdManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.storefront.calledviewhandlers.StoreFrontPlayerHandler;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.ShareDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DefaultPlayerWrapper extends BasePlayer implements PlayerContract {

    /**
     * Plugin parameter read by setupConfiguration; its value is parsed as a boolean string.
     */
    private static final String KEY_CONFIG_INLINE_AUTO_PLAY = "inline_auto_play";

    private VideoCellView mVideoCellView;

    private PlayableConfiguration configuration;

    /**
     * Starts detached; only setPlayerState writes it, and isPlayerPlaying and playInline read it.
     */
    private State mCurrentState = State.DetachedFromCell;
    private PublishSubject<State> statePublishSubject = PublishSubject.create();

    private Playable mCurrentPlayable;

    //gmf data
    private VideoInfo mCurrentVideo;
    private String mCurrentImaAdUrl;
    private String mBroadcasterId;


    private ViewGroup videoContainerView;
    /**
     * Refers to this instance once attachInline has run, so a later attach on a lazy-loaded player
     * tears down the earlier container first.
     */
    private DefaultPlayerWrapper currentInline;
    private boolean videoOnHold = false;
    private int mCurrentPlayableIndex;
    private GmfPlayer mGmfPlayer;
    /**
     * Position handed over when going fullscreen from the inline controls; a positive value is
     * passed on to the player activity.
     */
    private int mCurrentPostion = 0;
    private boolean mIsLazyPlayer = false;
    private boolean mIsInlineAutoPlay = true;

    private void setupConfiguration() {
        Map configurationParams = getPluginConfigurationParams();
        if (configurationParams != null) {
            // A missing key gives true, and a null map leaves the current value, which is true by
            // default; for example the string "false" turns inline auto play off. This only runs
            // in init, so configuration params must be set before init to take effect.
            mIsInlineAutoPlay = configurationParams.containsKey(KEY_CONFIG_INLINE_AUTO_PLAY) ? Boolean.parseBoolean((String) configurationParams.get(KEY_CONFIG_INLINE_AUTO_PLAY)) : Boolean.TRUE;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        setupConfiguration();
    }

    @Override
    public void init(List<Playable> playableList, Context context) {
        super.init(playableList, context);
        setupConfiguration();

    }

    @Override
    public PlayerContract.PlayerType getPlayerType() {
        return PlayerType.Default;
    }

    @Override
    public void playInFullscreen(PlayableConfiguration playableConfiguration, int requestCode, Context context) {
        // The configuration is kept for startPlayer; when AdManager reports that it displayed an
        // ad, the player is not started here.
        this.configuration = playableConfiguration;
        //Display ALM ad first if the are any ads
        if (!AdManager.displayAdIfAvailable(context, getFirstPlayable(), playableConfiguration, requestCode))
            startPlayer(requestCode, context, getPlayableList().size() > 1);
    }


    private void startPlayer(int requestCode, Context context, boolean isPlayList) {
        // Prefers the first playable of the manager's current player; the fullscreen callback
        // reinitialises that player with the inline playable so that this line picks it up.
        Playable playable = (PlayersManager.getCurrentPlayer() != null ? PlayersManager.getCurrentPlayer().getFirstPlayable() : getFirstPlayable());
        // Lists of more than one playable open as a playlist, ignoring the configuration and the
        // saved position.
        if (isPlayList) {
            Player.startPlayerActivity(context, getPlayableList().toArray(new Playable[getPlayableList().size()]), requestCode);
        } else {
            // For example, a configuration plus a saved position of 12000 takes this first branch
            // and passes start, end and position together; with neither, only the playable is
            // passed.
            if (configuration != null && mCurrentPostion > 0)
                Player.startPlayerActivity(context, new Playable[]{playable}, requestCode, configuration.getStartTime(), configuration.getEndTime(), mCurrentPostion);
            else if (configuration != null)
                Player.startPlayerActivity(context, playable, requestCode, configuration.getStartTime(), configuration.getEndTime());
            else if (mCurrentPostion > 0)
                Player.startPlayerActivity(context, playable, requestCode, mCurrentPostion);
            else
                Player.startPlayerActivity(context, playable, requestCode);
        }
    }


    @Override
    public void attachInline(ViewGroup videoContainerView) {
        // attach the inline video cell view
        if (currentInline != null && mIsLazyPlayer) {
            // For a lazy-loaded player, stop and detach the cell from the previous container
            // before attaching a new one.
            currentInline.stopInline();
            currentInline.removeInline(currentInline.videoContainerView);
        }

        mVideoCellView = new VideoCellView(videoContainerView.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainerView.addView(mVideoCellView, layoutParams);
        // Applies the auto-play flag read in setupConfiguration to the new cell view.
        setupVideoCellView();
        setPlayerState(State.AttachedToCell);
        this.videoContainerView = videoContainerView;
        currentInline = this;
    }

    @Override
    public void removeInline(ViewGroup videoContainerView) {
        // remove the video cell view from the UI
        if (currentInline != null) {
            // Unregisters the cell view from the broker's pause-inline message, so the detached
            // view no longer receives it.
            APMessageBroker.getInstance().removeListener(VideoCellView.PAUSE_INLINE_PLAYERS, currentInline.mVideoCellView);
        }
        videoContainerView.removeView(mVideoCellView);
        setPlayerState(State.DetachedFromCell);
    }

    @Override
    public void playInline(PlayableConfiguration playableConfiguration) {
        // load the first playable into the inline player, or only seek if it is already playing
        this.configuration = playableConfiguration;
        // Same object and already playing: only the configuration's start time is applied, without
        // reloading the stream.
        if (getFirstPlayable() == mCurrentPlayable && mCurrentState == State.Playing) {
            setPlaybackPosition(playableConfiguration);
            return;
        } else {
            mCurrentPlayable = getFirstPlayable();
        }
        // The state is emitted before loading, which can finish later through the loader callback.
        setPlayerState(State.LoadingPlayable);
        loadPlayable();
    }

    @Override
    public void stopInline() {
        // The state changes even when no GmfPlayer exists yet.
        setPlayerState(State.Stop);
        if (mGmfPlayer != null)
            mGmfPlayer.release();

    }

    @Override
    public void pauseInline() {
        setPlayerState(State.Paused);
        if (mGmfPlayer != null) {
            mGmfPlayer.pause();
            mGmfPlayer.setActive(false);
        }
    }

    @Override
    public void resumeInline() {

    }

    private void setupVideoCellView() {
        mVideoCellView.setIsInlineAutoPlay(mIsInlineAutoPlay);
    }

    @Override
    public void setPlayerState(State state) {
        mCurrentState = state;
        // Each change is pushed to the subject's current subscribers; a late subscriber does not
        // see earlier states.
        statePublishSubject.onNext(mCurrentState);
    }

    public Observable<PlayerContract.State> getStateObservable() {
        return statePublishSubject;
    }

    private boolean isNextAvailable() {
        // For example, with three playables index 1 has a next item (2 < 3) and index 2 does not;
        // single-item lists never do.
        return (isPlayList()) && (mCurrentPlayableIndex + 1) < getPlayableList().size();
    }

    private boolean isPreviousAvailable() {
        return (isPlayList()) && (mCurrentPlayableIndex - 1) >= 0;
    }

    private void goToNextVideo() {
        if (isNextAvailable()) {
            mCurrentPlayableIndex++;
            mCurrentPlayable = getPlayableList().get(mCurrentPlayableIndex);
            loadPlayable();
        }
    }

    private void goToPreviousVideo() {
        if (isPreviousAvailable()) {
            mCurrentPlayableIndex--;
            mCurrentPlayable = getPlayableList().get(mCurrentPlayableIndex);
            loadPlayable();
        }
    }

    private boolean isPlayList() {
        return getPlayableList().size() > 1;
    }

    private void loadPlayable() {

        boolean hasStreamUrl = StringUtil.isNotEmpty(mCurrentPlayable.getContentVideoURL());
        if (hasStreamUrl) {
            setupVideo(mCurrentPlayable);

        } else {
            // Reuse a playable cached for this stream id, otherwise load the item from the CMS
            Playable playable = VideoUrlCache.getPlayableForStreamId(mCurrentPlayable.getPlayableId());
            // A playable cached by setupVideo under the same id skips the CMS request.
            if (playable != null) {
                setupVideo(playable);
            } else {
                mBroadcasterId = AppData.getProperty("broadcasterId");
                // The loader reports back through mPlayerLoaderCB, whose onItemLoaded continues
                // with setupVideo.
                new PlayerLoader(mPlayerLoaderCB, mBroadcasterId).loadItem();
            }
        }
    }

    private void setupPlayer() {

        // The Playing state is emitted before the new player is built.
        setPlayerState(State.Playing);
        if (mGmfPlayer != null)
            mGmfPlayer.release();

        // The context must be an Activity or this cast fails; any earlier GmfPlayer has just been
        // released above.
        mGmfPlayer = new GmfPlayer((Activity) getContext(), mVideoCellView, mCurrentVideo, mCurrentImaAdUrl, mCurrentPlayable);
        mGmfPlayer.setFullscreenCallback(mFullscreenCB);
        mGmfPlayer.addActionButton(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_share),
                "Share", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Show the relevant share dialog
                        if (mGmfPlayer != null) {
                            mGmfPlayer.pause();
                        }
                        // The shared link and title come from the first playable in the list, with
                        // the snippet parameters appended after a question mark.
                        ShareDialog.showCaptureVideoShareDialog((Activity) getContext(), getFirstPlayable().getPublicPageURL() + "?" + UrlSchemeUtil.addSnippestParams(0, 0), getFirstPlayable().getPlayableName(),
                                null);
                    }
                });

        mGmfPlayer.start();
        mVideoCellView.setStreamPlayer(mGmfPlayer);
        mVideoCellView.setPlayerContract(this);

        Map<String, String> analyticsParams = mCurrentPlayable.getAnalyticsParams();
        // Writes into the map returned by the playable before logging; live playables are logged
        // as channel plays and others as VOD plays.
        analyticsParams.put("View", "Inline Player");
        AnalyticsAgentUtil.logTimedEvent(mCurrentPlayable.isLive() ? "Play Channel" : "Play VOD Item", analyticsParams);
        // Applies any pending start time from the configuration now that the player exists.
        setPlaybackPosition(configuration);
    }

    private void setupVideo(Playable playable) {
        mCurrentPlayable = playable;

        // An ad configuration that is not skipped wins over the playable's preroll URL; when
        // neither applies, the previous ad URL is kept.
        if (configuration != null && configuration.getAdsConfiguration() != null && !configuration.getAdsConfiguration().isSkipAd())
            mCurrentImaAdUrl = VideoAdsUtil.getExtension(configuration.getAdsConfiguration().getExtensionName());
        else if (mCurrentPlayable != null && !StringUtil.isEmpty(mCurrentPlayable.getPrerollVideoURL()))
            mCurrentImaAdUrl = mCurrentPlayable.getPrerollVideoURL();

        // A single playable with no content URL is handed to the store front instead of being
        // played.
        if (StringUtil.isEmpty(mCurrentPlayable.getContentVideoURL()) && !isPlayList()) {
            StoreFrontUtil.openStoreFrontWithPlayable(new StoreFrontPlayerHandler(getContext()), playable);
            return;
        }

        mCurrentVideo = new VideoInfo(mCurrentPlayable.getContentVideoURL(), mCurrentPlayable.getPlayableId(), mCurrentPlayable.isLive(), mIsInlineAutoPlay, mCurrentPlayable.getPlayableName());
        mCurrentVideo.setStartWithAudio(mIsLazyPlayer);
        // Caches by id so that a later loadPlayable for the same id reuses this playable.
        VideoUrlCache.cachePlayableForStreamId(mCurrentPlayable.getPlayableId(), mCurrentPlayable);
        setupPlayer();
    }


    PlaybackControlLayer.FullscreenCallback mFullscreenCB = new PlaybackControlLayer.FullscreenCallback() {

        @Override
        public void onGoToFullscreen(int videoPostion) {
            // Reinitialises the manager's current player with the inline playable, so startPlayer,
            // which reads that player first, launches this item.
            PlayersManager.getCurrentPlayer().init(Collections.singletonList(mCurrentPlayable), getContext());

            mCurrentPostion = videoPostion;
            // Opens as a single item with no request code, resuming at the inline position.
            startPlayer(VideoAdsUtil.NO_REQUEST_CODE, getContext(), false);
            AnalyticsAgentUtil.logFullscreenPressed(videoPostion);
        }

        @Override
        public void onReturnFromFullscreen(boolean ableToResume) {
            if (ableToResume) {
                // When playback can resume, the inline cell is removed from the container it was
                // attached to.
                removeInline(videoContainerView);
            }
        }
    };

    private PlayerLoaderI mPlayerLoaderCB = new PlayerLoaderI() {
        @Override
        public Playable getPlayable() {
            return mCurrentPlayable;
        }

        @Override
        public String getItemId() {
            // Only APVodItem and APChannel playables yield an id; any other playable gives null.
            return getCalletroModelID(mCurrentPlayable);
        }

        @Override
        public void onItemLoaded(final Playable playable) {
            setupVideo(playable);
        }

        @Override
        public boolean isFinishing() {
            return getContext() instanceof Activity && ((Activity) getContext()).isFinishing();
        }

        @Override
        public void showMediaErroDialog() {
            // The toast is posted on the UI thread, and only when the context is an Activity.
            if (getContext() instanceof Activity)
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "Error downloading VOD item from CMS", Toast.LENGTH_LONG).show();
                    }
                });

        }
    };


    public static String getCalletroModelID(Playable playable) {
        return isCalletroModel(playable) ? ((APModel) playable).getId() : null;
    }

    public static boolean isCalletroModel(Playable playable) {
        return playable instanceof APVodItem || playable instanceof APChannel;
    }

    @Override
    public boolean isPlayerOnHold() {
        return videoOnHold;
    }

    @Override
    public void setPlayerOnHold(boolean isOnHold) {
        videoOnHold = isOnHold;

    }

    @Override
    public boolean isPlayerPlaying() {
        return mCurrentState == State.Playing;
    }

    @Override
    public void setIsLazyLoadedPlayer(boolean isLazyLoadedPlayer) {
        mIsLazyPlayer = isLazyLoadedPlayer;
    }

    @Override
    public boolean isLazyLoadedPlayer() {
        return mIsLazyPlayer;
    }

    private void setPlaybackPosition(PlayableConfiguration playableConfiguration) {
        // The start time is consumed: it is reset to 0 after seeking. For example, a start time of
        // 30 seeks once, and later calls with the same configuration do nothing. A GmfPlayer must
        // already exist whenever a positive start time is present.
        if (playableConfiguration != null) {
            int startTime = playableConfiguration.getStartTime();
            if (startTime > 0) {
                playableConfiguration.setStartTime(0);
                mGmfPlayer.setPlaybackPosition(startTime);
            }
        }
    }
}
