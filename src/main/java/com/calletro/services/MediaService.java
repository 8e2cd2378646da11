/*
 * Runs playlist playback on the playlist-core base service. It supplies an ExoMedia-backed audio
 * player, the notification and media-controls helpers, and the images and actions for the media
 * notification. The playlist comes from the static playlistManager, which must be assigned before
 * the service uses it. Picasso loads the current item's thumbnail and artwork into two targets
 * that cache the bitmaps and ask the base class to refresh. updateNotification combines those
 * bitmaps with the item's text and a media state built from the playlist and the player. Rewind
 * and fast-forward remote actions move the position by 30 seconds.
 */
package com.calletro.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calletro.app.CustomApplication;
import com.calletro.player.audio.APRemoteActions;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.player.audio.manager.PlaylistManager;
import com.calletro.player.audio.manager.TrackManager;
import com.calletro.player.audio.notification.APNotificationHelper;
import com.calletro.player.audio.notification.APNotificationMediaState;
import com.calletro.player.audio.playlist.AudioApi;
import com.calletro.player.audio.playlist.VideoApi;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MediaService extends BasePlaylistService {


    /**
     * Static, and read only through getPlaylistManager. onDestroy skips the base teardown while it
     * is null.
     */
    public static PlaylistManager playlistManager;

    /**
     * Assigned in onCreate; loadThumbnail and loadArtwork depend on it, so no image load may
     * happen before then.
     */
    private Picasso picasso;

    /**
     * One target per image kind is kept in a field. Picasso holds targets weakly, so these
     * references keep callbacks arriving. A new load into the same target also replaces the
     * pending one, so an older image cannot land after a newer request.
     */
    private ThumbnailTarget thumbnailTarget = new ThumbnailTarget();
    private ArtworkTarget artworkTarget = new ArtworkTarget();

    /**
     * defaultBitmap is decoded lazily. thumbnailBitmap and artworkBitmap hold the latest Picasso
     * results and are null before the first load or after a failed one.
     */
    private Bitmap defaultBitmap;
    private Bitmap thumbnailBitmap;
    private Bitmap artworkBitmap;

    /**
     * The base class passes generic playlist items; these casts require every item in the playlist
     * to be a MediaItem.
     */
    @Override
    protected void updateLargeNotificationImage(int index, com.devbrackets.android.playlistcore.manager.IPlaylistItem item) {
        loadThumbnail(index, (MediaItem) item);
    }

    @Override
    protected void updateRemoteViewArtwork(com.devbrackets.android.playlistcore.manager.IPlaylistItem item) {
        loadArtwork((MediaItem) item);
    }

    @Override
    protected boolean isDownloaded(com.devbrackets.android.playlistcore.manager.IPlaylistItem item) {
        return isDownloaded((MediaItem) item);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Takes the shared Picasso instance before any image load can be requested.
        picasso = Picasso.get();
    }


    @Override
    protected void onServiceCreate() {
        // Anything super.onServiceCreate() assigned to the helpers is replaced by the instances created here.
        super.onServiceCreate();
        notificationHelper = new APNotificationHelper(getApplicationContext());
        mediaControlsHelper = new com.devbrackets.android.playlistcore.helper.MediaControlsHelper(getApplicationContext(), getClass());
    }

    @Override
    public void onDestroy() {
        if (getPlaylistManager() != null) {
            super.onDestroy();
        }
    }

    @Override
    protected void performOnMediaCompletion() {
        // performNext runs first, and immediatelyPause is cleared afterwards, so the flag is false
        // while the next item proceeds.
        performNext();
        immediatelyPause = false;
    }

    @Override
    protected com.devbrackets.android.playlistcore.api.AudioPlayerApi getNewAudioPlayer() {
        // A fresh ExoMedia AudioPlayer is wrapped in the app's AudioApi adapter each time the base
        // class asks for one.
        return new AudioApi(new com.devbrackets.android.exomedia.AudioPlayer(getApplicationContext()));
    }

    protected PlaylistManager getPlaylistManager() {
        return MediaService.playlistManager;
    }

    @Override
    protected int getNotificationIconRes() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    protected int getRemoteViewIconRes() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    protected int getNotificationId() {
        // A fixed id, so each update replaces the same notification instead of adding another.
        return 1564;
    }

    @Override
    protected float getAudioDuckVolume() {
        // Volume multiplier while ducking: 0.1 plays at a tenth of normal volume while another app
        // briefly holds audio focus.
        return .1f;
    }

    @Override
    protected PendingIntent getNotificationClickPendingIntent() {
        // Opens the root activity with a deep link to the current track, built from the
        // url_scheme_prefix property. NEW_TASK is required because a service, not an activity,
        // starts it.
        Intent intent = ((CustomApplication) CustomApplication.getApplication()).getRootActivityIntent();
        if (intent != null) {
            Uri url = Uri.parse(TrackManager.getSharedInstance().getCurrentMediaItem().getUrlSchemeLink(AppData.getProperty("url_scheme_prefix")));
            intent.setData(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setPackage(null);
        }
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras
        // instead of keeping stale ones.
        return PendingIntent.getActivity(getApplicationContext(), 332, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected Bitmap getDefaultLargeNotificationImage() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), OSUtil.getDrawableResourceIdentifier("notification_icon"));
        }
        return defaultBitmap;
    }

    /**
     * A null or empty URL starts no load and leaves thumbnailBitmap as it was, so the previous
     * image can stay in the notification.
     */
    protected void loadThumbnail(int index, MediaItem item) {
        String url = item.getThumbnailUrl();
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).into(thumbnailTarget);
        }
    }

    protected void loadArtwork(MediaItem item) {
        String url = item.getArtworkUrl();
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).into(artworkTarget);
        }
    }

    /**
     * An item counts as downloaded when it has any local media URI.
     */
    protected boolean isDownloaded(MediaItem item) {
        return item.getDownloadedMediaUri() != null;
    }

    /**
     * The base actions take priority. Only actions the base does not handle reach the rewind and
     * fast-forward cases, and null, empty or unknown actions return false.
     */
    @Override
    protected boolean handleRemoteAction(String action, Bundle bundle) {
        if (super.handleRemoteAction(action, bundle)) {
            return true;
        }
        if (action != null && !action.isEmpty()) {
            switch (action) {
                case APRemoteActions.ACTION_REWIND: {
                    seekRelative(true);
                    return true;
                }
                case APRemoteActions.ACTION_FAST_FORWARD: {
                    seekRelative(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves 30 s with clamping. Rewinding from under 30 s lands at 0, and fast-forward jumps to
     * the end unless more than 35 s remain. Example with an 80 000 ms duration: from 50 000,
     * forward gives 80 000 because only 30 000 remain; from 20 000, forward gives 50 000 and
     * rewind gives 0.
     */
    protected void seekRelative(boolean reverse) {
        if (this.audioPlayer != null) {
            int rewindAmount = 30000;
            int currentPosition = (int) this.audioPlayer.getCurrentPosition();
            // The base class's seek start and end hooks bracket the change, and the computed
            // position is handed to the end hook.
            performSeekStarted();
            currentPosition = reverse ? (currentPosition > rewindAmount ? (currentPosition - rewindAmount) : 0) : ((int) this.audioPlayer.getDuration() - currentPosition > rewindAmount + 5000)
                    ? currentPosition + rewindAmount : (int) this.audioPlayer.getDuration();
            performSeekEnded(currentPosition);
        }
    }

    @Override
    protected Bitmap getDefaultLargeNotificationSecondaryImage() {
        return null;
    }

    @Override
    protected Bitmap getRemoteViewArtwork() {
        return this.artworkBitmap;
    }

    @Override
    protected Bitmap getLargeNotificationImage() {
        return this.thumbnailBitmap;
    }

    @Override
    protected boolean playVideoItem() {
        if (!super.playVideoItem()) {
            return false;
        }
        checkVideoPlayer();
        return true;
    }

    private void checkVideoPlayer() {
        VideoApi videoApi = (VideoApi) getPlaylistManager().getVideoPlayer();
        if (videoApi == null) {
            return;
        }
    }

    @Override
    protected void updateNotification() {
        // No notification update happens without an item, before the foreground setup, or without a helper.
        if (currentPlaylistItem == null || !foregroundSetup || notificationHelper == null)
            return;

        boolean updateRemoteControlState;

        // A pause made only for a seek still counts as playing, so seeking does not flip the play
        // control in the notification.
        updateRemoteControlState = pausedForSeek || isPlaying();

        APNotificationMediaState mediaState = new APNotificationMediaState();
        mediaState.setNextEnabled(getPlaylistManager().isNextAvailable());
        mediaState.setPreviousEnabled(getPlaylistManager().isPreviousAvailable());
        mediaState.setPlaying(updateRemoteControlState);
        // Live streams get the 30 s rewind and fast-forward buttons disabled.
        boolean isLiveStream = ((MediaItem) currentPlaylistItem).isLive();
        mediaState.setRewindEnabled(!isLiveStream);
        mediaState.setFastForwardEnabled(!isLiveStream);

        // The thumbnail falls back to the default image, and the artwork to the default secondary
        // image, which is always null, so the artwork can still be null here.
        Bitmap bitmap = getLargeNotificationImage();
        if (bitmap == null) {
            bitmap = getDefaultLargeNotificationImage();
        }
        Bitmap artwork = getLargeNotificationSecondaryImage();
        if (artwork == null) {
            artwork = getDefaultLargeNotificationSecondaryImage();
        }
        // By position, the second text passed on is the item's album and the third is its artist.
        String title = ((MediaItem) currentPlaylistItem).getTitle();
        String description = ((MediaItem) currentPlaylistItem).getAlbum();
        String album = ((MediaItem) currentPlaylistItem).getArtist();

        // The click intent is rebuilt on each update so that it links to whichever track is
        // current.
        notificationHelper.setClickPendingIntent(getNotificationClickPendingIntent());
        notificationHelper.updateNotificationInformation(title, description, album, bitmap, artwork, mediaState);
    }


    private class ThumbnailTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // A loaded thumbnail updates the notification. A failed load only clears the bitmap and
            // triggers nothing.
            thumbnailBitmap = bitmap;
            onLargeNotificationImageUpdated();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            thumbnailBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            //Do nothing
        }
    }


    private class ArtworkTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // A loaded artwork updates the remote views. A failed load only clears the bitmap.
            artworkBitmap = bitmap;
            onRemoteViewArtworkUpdated();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            artworkBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            //Do nothing
        }
    }
}
