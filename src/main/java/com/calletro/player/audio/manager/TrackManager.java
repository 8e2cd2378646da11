/*
 * Drives playback of one media item at a time on top of a PlaylistManager, and reports to the app
 * through local broadcasts. addTrack tears down the previous item and moves the new one to
 * LOADING. It then plays the URL directly or, for a .pls URL, downloads the playlist and plays its
 * first stream entry. The player then calls onPlaybackStateChanged and onProgressUpdated, which
 * map player states to MediaItem states, feed the analytics helper and broadcast events. All
 * per-track state lives in one CurrentMediaItemContext, which is cleared when the track ends,
 * fails or is replaced, and getSharedInstance returns null until one of the init methods has run.
 */
package com.calletro.player.audio.manager;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.calletro.app.CustomApplication;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.services.MediaService;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ConnectionManager;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.ini4j.Config;
import org.ini4j.Ini;
import org.ini4j.Profile;

public class TrackManager implements PlaylistListener<MediaItem>, ProgressListener
{
    /**
     * Intent actions sent through LocalBroadcastManager; receivers register for these strings to
     * follow the playlist, the current item's state and its progress.
     */
    public interface Events
    {
        String PLAYLIST_UPDATED = "PLAYLIST_UPDATED";
        String MEDIA_ITEM_STATE_CHANGED = "MEDIA_ITEM_STATE_CHANGED";
        String MEDIA_ITEM_PROGRESS_UPDATED = "MEDIA_ITEM_PROGRESS_UPDATED";
    }

    /**
     * Extra key under which state and progress broadcasts carry the current MediaItem as a
     * Parcelable.
     */
    public interface Keys
    {
        String MEDIA_ITEM = "MEDIA_ITEM";
    }

    protected PlaylistManager playlistManager = null;
    /**
     * Copied onto each new track's analytics helper in addTrack; it starts as true and only the
     * three-argument init changes it.
     */
    private boolean isAnalyticsEnabled = true;

    /**
     * Stays null until an init method runs; getSharedInstance never creates it.
     */
    private static TrackManager sharedInstance = null;
    public static TrackManager getSharedInstance() { return sharedInstance; }

    /**
     * Hands the same new PlaylistManager to MediaService, so the service and this class drive one
     * player.
     */
    public static void init()
    {
        TrackManager trackManager = new TrackManager();
        trackManager.playlistManager = new PlaylistManager();

        MediaService.playlistManager = trackManager.playlistManager;
        sharedInstance = trackManager;
    }

    /**
     * Unlike the no-argument init, this leaves MediaService.playlistManager untouched, so wiring
     * the service to the given manager is up to the caller.
     */
    public static void init(TrackManager trackManager, PlaylistManager playlistManager, boolean isAnalyticsEnabled)
    {
        sharedInstance = trackManager;
        sharedInstance.playlistManager = playlistManager;
        sharedInstance.isAnalyticsEnabled = isAnalyticsEnabled;
    }

    /**
     * Holds everything about the track in play; cleanupCurrentMediaItem clears it, and both player
     * callbacks ignore events while its mediaItem is null.
     */
    private CurrentMediaItemContext currentMediaItemContext = new CurrentMediaItemContext();

    /**
     * This only asks the player to stop; the current item is cleared later, if
     * onPlaybackStateChanged receives STOPPED and maps it to ENDED.
     */
    public void forceClose()
    {
        playlistManager.invokeStop();
    }

    public void addTrack(MediaItem mediaItem)
    {
        this.addTrack(mediaItem, 0);
    }

    /**
     * Only IDLE items are started, and a null state counts as IDLE; an item in any other state is
     * ignored, so an ENDED or ERROR item needs resetTrack before it can be added again.
     */
    public void addTrack(MediaItem mediaItem, int seekPosition)
    {
        if (mediaItem.state == null)
        {
            mediaItem.state = MediaItem.State.IDLE;
        }

        if (mediaItem.state == MediaItem.State.IDLE)
        {
            // Tears down the previous track first, sending its analytics and removing the
            // listeners, so its late callbacks cannot touch the new item.
            this.cleanupCurrentMediaItem();

            this.currentMediaItemContext.mediaItem = mediaItem;
            // The helper is built from the item assigned just above, so these lines must keep this
            // order.
            this.currentMediaItemContext.createPlayerAnalyticsHelper();
            this.currentMediaItemContext.playerAnalyticsHelper.isAnalyticsEnabled = this.isAnalyticsEnabled;

            // LOADING is set before the broadcasts so receivers already see the new item loading;
            // seekPosition is passed on and reaches the player once the URL is resolved.
            mediaItem.state = MediaItem.State.LOADING;
            this.notifyPlaylistUpdatedEvent();
            this.notifyMediaItemStateChangedEvent();
            this.notifyMediaItemProgressUpdatedEvent();

            this.tryParseMultiStreamContainer(mediaItem, seekPosition);
        }
    }

    /**
     * Only rewinds the state so addTrack accepts the item again; it neither stops playback nor
     * touches the current context.
     */
    public void resetTrack(MediaItem mediaItem)
    {
        mediaItem.state = MediaItem.State.IDLE;
    }

    public MediaItem getCurrentMediaItem()
    {
        return this.currentMediaItemContext.mediaItem;
    }

    public MediaProgress getCurrentMediaItemProgress()
    {
        return this.currentMediaItemContext.progress;
    }

    public void togglePlay()
    {
        this.playlistManager.invokePausePlay();
    }

    public void startSeeking()
    {
        this.playlistManager.invokeSeekStarted();
    }

    public void endSeeking(int seekPosition)
    {
        this.playlistManager.invokeSeekEnded(seekPosition);
    }

    /**
     * Matches by media URL, not by identity, so a different MediaItem object with the same URL
     * counts as current; the result is false when either item is null or the current URL is null.
     */
    public boolean isMediaItemCurrent(MediaItem mediaItem)
    {
        MediaItem currentMediaItem = this.currentMediaItemContext.mediaItem;
        return (
                (currentMediaItem != null) &&
                        (currentMediaItem.getMediaUrl() != null) &&
                        (mediaItem != null) &&
                        currentMediaItem.getMediaUrl().equals(mediaItem.getMediaUrl())
        );
    }

    public void playNext()
    {
        this.playlistManager.invokeNext();
    }

    public void playPrevious()
    {
        this.playlistManager.invokePrevious();
    }

    /**
     * Every state except ENDED and ERROR counts as resumable, including IDLE, LOADING and a null
     * state.
     */
    public boolean isMediaItemResumable(MediaItem mediaItem)
    {
        return (
                (mediaItem.state != MediaItem.State.ENDED) &&
                        (mediaItem.state != MediaItem.State.ERROR)
        );
    }

    /**
     * The parameter is silently dropped when no track is loaded, because the helper exists only
     * between addTrack and cleanup.
     */
    public void addAnalyticsParameter(String key, Object value)
    {
        PlayerAnalyticsHelper playerAnalyticsHelper = this.currentMediaItemContext.playerAnalyticsHelper;
        if (playerAnalyticsHelper != null)
        {
            playerAnalyticsHelper.addParameter(key, value);
        }
    }

    private void tryParseMultiStreamContainer(MediaItem mediaItem, int seekPosition)
    {
        String mediaUrlString = mediaItem.getMediaUrl();

        String fileExt = null;
        if (mediaUrlString != null)
        {
            int extIndex = mediaUrlString.lastIndexOf(".");
            if (extIndex >= 0)
                fileExt = mediaUrlString.substring(extIndex);
        }

        if (
                (fileExt != null) &&
                        fileExt.equalsIgnoreCase(".pls")
                )
        {
            this.handlePls(mediaItem, seekPosition);
        } else
        {
            // Clearing the list leaves handleStreamError with no fallback streams, so a player
            // error ends this item.
            mediaItem.internalStreamUrls = null;
            this.connectMediaItem(mediaItem, seekPosition);
        }
    }

    /**
     * Downloads the .pls text asynchronously; the callbacks may arrive after another track was
     * added, which is why both the success and the failure paths check that the item is still
     * current.
     */
    private void handlePls(final MediaItem mediaItem, final int seekPosition)
    {
        final TrackManager self = this;

        HttpTask httpTask = new HttpTask(mediaItem.getMediaUrl(), HttpTask.ActionType.GET, null, null, ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>()
        {
            @Override
            public void onTaskStart()
            {
            }

            @Override
            public void handleException(Exception e)
            {
                self.handlePlsError(mediaItem);
            }

            @Override
            public void onTaskComplete(String html)
            {
                try
                {
                    // String.getBytes uses the platform default charset; section and option names
                    // are lower-cased on load, so [Playlist] and File1 match the lowercase lookups
                    // below.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(html.getBytes());
                    Config config = new Config();
                    config.setLowerCaseOption(true);
                    config.setLowerCaseSection(true);
                    Ini ini = new Ini();
                    ini.setConfig(config);
                    ini.load(inputStream);

                    ArrayList<String> internalStreamUrls = new ArrayList<String>();

                    // A missing playlist section makes the next line throw, and the catch below
                    // turns that into ERROR for the item.
                    Profile.Section section = ini.get("playlist");
                    Iterator<String> iterator = section.keySet().iterator();
                    while (iterator.hasNext())
                    {
                        boolean canAdd = false;

                        String key = iterator.next();
                        // Keeps "file" on its own and "fileN" where N is a positive integer: file1
                        // and file12 pass, while file0, file-1 and fileA do not, and other keys
                        // such as title1 are skipped. URLs are collected in the order the section
                        // yields its keys.
                        if (key.startsWith("file"))
                        {
                            if (key.length() > 4)
                            {
                                String digitsString = key.substring(4);
                                try
                                {
                                    int digits = Integer.parseInt(digitsString);
                                    if (digits > 0)
                                        canAdd = true;
                                } catch (NumberFormatException e)
                                {
                                }
                            } else
                            {
                                canAdd = true;
                            }
                        }

                        if (canAdd)
                        {
                            String streamUrl = section.get(key);
                            if (streamUrl != null)
                                internalStreamUrls.add(streamUrl);
                        }
                    }

                    // Results for an item that is no longer current are discarded without touching
                    // the player.
                    if ((internalStreamUrls.size() > 0) && (self.currentMediaItemContext.mediaItem == mediaItem))
                    {
                        mediaItem.internalStreamUrls = internalStreamUrls;
                        // Index 0 selects the first entry; handleStreamError advances it on each
                        // player error.
                        mediaItem.internalStreamIndex = 0;
                        self.connectMediaItem(mediaItem, seekPosition);
                    }
                } catch (Exception e)
                {
                    self.handlePlsError(mediaItem);
                }
            }
        });
        httpTask.setHttpClient(ConnectionManager.getGeneralClient());
        httpTask.execute();
    }

    /**
     * Ignores failures for an item that was already replaced; otherwise the ERROR broadcast goes
     * out before cleanup clears the context.
     */
    private void handlePlsError(MediaItem mediaItem)
    {
        if (this.currentMediaItemContext.mediaItem == mediaItem)
        {
            mediaItem.state = MediaItem.State.ERROR;
            this.notifyMediaItemStateChangedEvent();
            this.cleanupCurrentMediaItem();
        }
    }

    /**
     * Listeners are registered here rather than in addTrack, so callbacks start only once a
     * playable URL is known; setParameters with start index 0 points the player at the single item
     * before play.
     */
    private void connectMediaItem(MediaItem mediaItem, int seekPosition)
    {
        // hardcoded single media item playlist
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        items.add(mediaItem);

        this.playlistManager.registerPlaylistListener(this);
        this.playlistManager.registerProgressListener(this);
        this.playlistManager.setParameters(items, 0);
        this.playlistManager.play(seekPosition, false);
    }

    /**
     * Returns LOADING and tries the next PLS URL while one is left, otherwise ERROR, after which
     * the caller cleans up. With 3 URLs at index 1 it moves to index 2; at index 2 it stops. The
     * fallback stream plays from position 0, not from the requested seek position.
     */
    private MediaItem.State handleStreamError(MediaItem mediaItem)
    {
        MediaItem.State state = MediaItem.State.ERROR;

        if (
                (mediaItem.internalStreamUrls != null) &&
                        ((mediaItem.internalStreamIndex + 1) < mediaItem.internalStreamUrls.size())
                )
        {
            mediaItem.internalStreamIndex++;

            state = MediaItem.State.LOADING;
            this.playlistManager.play(0, false);
        }

        return state;
    }

    /**
     * Sends analytics once per track and then nulls the helper, so a second cleanup call sends
     * nothing; unregistering first stops further callbacks for the finished item.
     */
    private void cleanupCurrentMediaItem()
    {
        this.playlistManager.unRegisterPlaylistListener(this);
        this.playlistManager.unRegisterProgressListener(this);

        if (this.currentMediaItemContext.playerAnalyticsHelper != null)
        {
            this.currentMediaItemContext.playerAnalyticsHelper.sendAnalytics();
            this.currentMediaItemContext.playerAnalyticsHelper = null;
        }

        this.currentMediaItemContext.mediaItem = null;
        this.currentMediaItemContext.progress = null;
    }

    /**
     * Only rebroadcasts; the tracked item comes from the context, not from currentItem.
     */
    @Override
    public boolean onPlaylistItemChanged(MediaItem currentItem, boolean hasNext, boolean hasPrevious)
    {
        this.notifyPlaylistUpdatedEvent();
        return true;
    }

    /**
     * Maps player states to item states: RETRIEVING, PREPARING and SEEKING become LOADING, and
     * STOPPED becomes ENDED. ERROR becomes LOADING while fallback streams remain and ERROR
     * otherwise, and any other state keeps the current value.
     */
    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState state)
    {
        MediaItem mediaItem = this.currentMediaItemContext.mediaItem;
        if (mediaItem != null)
        {
            MediaItem.State mediaItemState = mediaItem.state;
            MediaItem.State newState = mediaItemState;
            switch (state)
            {
                case ERROR:
                    newState = this.handleStreamError(mediaItem);
                    break;
                case RETRIEVING:
                case PREPARING:
                case SEEKING:
                    newState = MediaItem.State.LOADING;
                    break;
                // The analytics timer runs only while paused: PAUSED starts it and PLAYING cancels
                // it.
                case PLAYING:
                    newState = MediaItem.State.PLAYING;
                    this.currentMediaItemContext.playerAnalyticsHelper.cancelTimer();
                    break;
                case PAUSED:
                    newState = MediaItem.State.PAUSED;
                    this.currentMediaItemContext.playerAnalyticsHelper.startTimer();
                    break;
                case STOPPED:
                    newState = MediaItem.State.ENDED;
                    break;
            }

            // Broadcasts only on a real change, so repeated PREPARING or SEEKING reports while
            // already LOADING produce no extra events.
            if (mediaItemState != newState)
            {
                mediaItem.state = newState;
                this.notifyMediaItemStateChangedEvent();

                // Cleanup comes after the broadcast, so the ENDED and ERROR events still carry the
                // item.
                if (newState == MediaItem.State.ENDED || newState == MediaItem.State.ERROR)
                {
                    this.cleanupCurrentMediaItem();
                }
            }

        }

        return true;
    }

    /**
     * Keeps the latest progress so getCurrentMediaItemProgress can answer between broadcasts, and
     * forwards it to analytics.
     */
    @Override
    public boolean onProgressUpdated(MediaProgress progress)
    {
        if (this.currentMediaItemContext.mediaItem != null)
        {
            this.currentMediaItemContext.progress = progress;
            this.currentMediaItemContext.playerAnalyticsHelper.updateMediaProgress(progress);

            this.notifyMediaItemProgressUpdatedEvent();
        }

        return true;
    }

    /**
     * Per-track state: mediaItem and the analytics helper are set in addTrack, progress is set by
     * onProgressUpdated, and cleanupCurrentMediaItem nulls all three.
     */
    private class CurrentMediaItemContext
    {
        MediaItem mediaItem = null;
        MediaProgress progress = null;
        PlayerAnalyticsHelper playerAnalyticsHelper;

        void createPlayerAnalyticsHelper()
        {
            this.playerAnalyticsHelper = new PlayerAnalyticsHelper(mediaItem);
        }
    }

    /**
     * Carries no extra, so receivers must query the shared instance for details.
     */
    private void notifyPlaylistUpdatedEvent()
    {
        Intent intent = new Intent(Events.PLAYLIST_UPDATED);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CustomApplication.getAppContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    private void notifyMediaItemStateChangedEvent()
    {
        Intent intent = new Intent(Events.MEDIA_ITEM_STATE_CHANGED);
        // MediaItem must be Parcelable for this cast to succeed; otherwise sending the event
        // throws ClassCastException.
        intent.putExtra(Keys.MEDIA_ITEM, (Parcelable) this.currentMediaItemContext.mediaItem);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CustomApplication.getAppContext());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sent once from addTrack, before any progress exists, and again on every progress report from
     * the player.
     */
    private void notifyMediaItemProgressUpdatedEvent()
    {
        Intent intent = new Intent(Events.MEDIA_ITEM_PROGRESS_UPDATED);
        intent.putExtra(Keys.MEDIA_ITEM, (Parcelable) this.currentMediaItemContext.mediaItem);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CustomApplication.getAppContext());
        localBroadcastManager.sendBroadcast(intent);
    }
}
