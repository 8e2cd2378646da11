package com.calletro.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calletro.app.CustomApplication;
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

/**
 * Playlist service that loads notification images with Picasso. It adds 30-second rewind and
 * fast-forward remote actions.
 */
public class MediaService extends BasePlaylistService {


    /**
     * Static, so it must be assigned before the service starts. getPlaylistManager and onDestroy
     * depend on it.
     */
    public static PlaylistManager playlistManager;

    private Picasso picasso;

    /**
     * Picasso holds targets only weakly, so they are kept as fields to stop them being collected
     * mid-load. Loading into the same target again cancels that target's earlier request.
     */
    private ThumbnailTarget thumbnailTarget = new ThumbnailTarget();
    private ArtworkTarget artworkTarget = new ArtworkTarget();

    private Bitmap defaultBitmap;
    private Bitmap thumbnailBitmap;
    private Bitmap artworkBitmap;

    @Override
    protected void a(int index, com.devbrackets.android.playlistcore.d.b item) {
        loadThumbnail(index, (MediaItem) item);
    }

    @Override
    protected void a(com.devbrackets.android.playlistcore.d.b item) {
        loadArtwork((MediaItem) item);
    }

    @Override
    protected boolean b(com.devbrackets.android.playlistcore.d.b item) {
        return isDownloaded((MediaItem) item);
    }

    @Override
    protected com.devbrackets.android.playlistcore.d.a_2 p() {
        return getPlaylistManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        picasso = Picasso.with(getApplicationContext());
    }


    @Override
    protected void a() {
        // Anything super.a() assigned to a or b is replaced by the instances created here.
        super.a();
        a = new APNotificationHelper(getApplicationContext());
        b = new com.devbrackets.android.playlistcore.helper.a_2(getApplicationContext(), getClass());
    }

    @Override
    public void onDestroy() {
        // Base teardown runs only when the static playlistManager is set.
        if (getPlaylistManager() != null) {
            super.onDestroy();
        }
    }

    @Override
    protected void b() {
        J();
        r = false;
    }

    @Override
    protected com.devbrackets.android.playlistcore.a.a_2 c() {
        return new AudioApi(new com.devbrackets.android.exomedia.a_2(getApplicationContext()));
    }

    protected PlaylistManager getPlaylistManager() {
        return MediaService.playlistManager;
    }

    @Override
    protected int j() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    protected int k() {
        return OSUtil.getDrawableResourceIdentifier("notification_icon");
    }

    @Override
    protected int d() {
        return 1564;
    }

    @Override
    protected float e() {
        return .1f;
    }

    @Override
    protected PendingIntent g() {
        Intent intent = ((CustomApplication) CustomApplication.getApplication()).getRootActivityIntent();
        if (intent != null) {
            // Assumes the track manager has a current media item. The link is built with the
            // configured "url_scheme_prefix".
            Uri url = Uri.parse(TrackManager.getSharedInstance().getCurrentMediaItem().getUrlSchemeLink(AppData.getProperty("url_scheme_prefix")));
            intent.setData(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setPackage(null);
        }
        // A fixed request code with FLAG_UPDATE_CURRENT reuses a single PendingIntent. Each call
        // replaces its data with the current item's link.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 332, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    @Override
    protected Bitmap h() {
        if (defaultBitmap == null) {
            defaultBitmap = defaultBitmap;
        }
        return defaultBitmap;
    }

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

    protected boolean isDownloaded(MediaItem item) {
        return item.getDownloadedMediaUri() != null;
    }

    @Override
    protected boolean a(String string2, Bundle bundle) {
        // The base class gets the first chance at every action. Only actions it does not handle
        // reach the custom cases below, and a null or empty action returns false.
        if (super.a(string2, bundle)) {
            return true;
        }
        if (string2 != null && !string2.isEmpty()) {
            switch (string2) {
                case "APRemoteActions_rewind": {
                    seekRelative(true);
                    return true;
                }
                case "APRemoteActions_fastforward": {
                    seekRelative(false);
                    return true;
                }
            }
        }
        return false;
    }

    protected void seekRelative(boolean reverse) {
        if (this.i != null) {
            int rewindAmount = 30000;
            int currentPosition = (int) this.i.getCurrentPosition();
            N();
            // Rewind clamps at 0. Forward jumps straight to the end unless more than 35000
            // remains. Example: at 20000, rewinding gives 0 and at 50000 it gives 20000. With
            // duration 100000, forward from 60000 gives 90000, but from 70000 it gives 100000.
            currentPosition = reverse ? (currentPosition > rewindAmount ? (currentPosition - rewindAmount) : 0) : ((int) this.i.getDuration() - currentPosition > rewindAmount + 5000)
                    ? currentPosition + rewindAmount : (int) this.i.getDuration();
            b((long) currentPosition);
        }
    }

    @Override
    protected Bitmap i() {
        return null;
    }

    @Override
    protected Bitmap l() {
        return this.artworkBitmap;
    }

    @Override
    protected Bitmap m() {
        return this.thumbnailBitmap;
    }

    @Override
    protected boolean n() {
        if (!super.n()) {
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
    protected void o() {
        // No notification update happens without n, with f false, or without a helper in a.
        if (n == null || !f || a == null)
            return;

        boolean updateRemoteControlState;

        updateRemoteControlState = p || G();

        APNotificationMediaState mediaState = new APNotificationMediaState();
        mediaState.setNextEnabled(getPlaylistManager().isNextAvailable());
        mediaState.setPreviousEnabled(getPlaylistManager().isPreviousAvailable());
        mediaState.setPlaying(updateRemoteControlState);
        boolean isLiveStream = ((MediaItem) n).isLive();
        // Live items get no rewind or fast-forward buttons.
        mediaState.setRewindEnabled(!isLiveStream);
        mediaState.setFastForwardEnabled(!isLiveStream);

        // The thumbnail falls back to h(), and the artwork falls back to i(). i() always returns
        // null, so the artwork can still be null here.
        Bitmap bitmap = m();
        if (bitmap == null) {
            bitmap = h();
        }
        Bitmap artwork = r();
        if (artwork == null) {
            artwork = i();
        }
        String title = ((MediaItem) n).getTitle();
        // The item's album is passed as the description and its artist as the album argument.
        String description = ((MediaItem) n).getAlbum();
        String album = ((MediaItem) n).getArtist();

        a.setClickPendingIntent(g());
        a.updateNotificationInformation(title, description, album, bitmap, artwork, mediaState);
    }


    private class ThumbnailTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // A loaded thumbnail triggers s(). A failed load only clears the bitmap and triggers
            // nothing.
            thumbnailBitmap = bitmap;
            s();
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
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
            // A loaded artwork triggers t(). A failed load only clears the bitmap.
            artworkBitmap = bitmap;
            t();
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            artworkBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            //Do nothing
        }
    }
}
