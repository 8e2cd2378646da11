/*
 * Holds the metadata of one audio or video entry and exposes it through the parcel, player-plugin
 * and playlist interfaces it implements. An item is built from explicit values or from a feed
 * entry, whose share URL, id and optional string extension fill the share fields. Playback code
 * reads the effective URL from getMediaUrl, which may swap in one of several internal stream URLs,
 * while getUrlSchemeLink builds a separate deep link. Only the fields written in writeToParcel
 * survive a trip through a Parcel.
 */
package com.calletro.player.audio.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.StringUtil;
import com.devbrackets.android.playlistcore.manager.IPlaylistItem;

import java.util.ArrayList;
import java.util.Map;

public class MediaItem implements Parcelable, Playable, IPlaylistItem {
    /**
     * Feed entry id, returned by getPlayableId; only the feed-entry constructor sets it.
     */
    String id;
    String title;
    String date;
    String parentTitle;
    String summary;
    String mediaUrl;
    /**
     * Local copy location, set through setDownloadedUrl and hidden for live items by
     * getDownloadedMediaUri.
     */
    String downloadedUrl;
    String thumbnailUrl;
    String htmlDetailslUrl;
    int positionInPlayList = 0;
    String shareUrl;
    String urlScheme;
    boolean isAudio;
    boolean isLive;

    public enum State {
        IDLE,
        LOADING,
        READY,
        PLAYING,
        PAUSED,
        ENDED,
        ERROR
    }

    /**
     * Playback lifecycle marker starting at IDLE; no method in this class changes it.
     */
    public State state = State.IDLE;

    /**
     * Optional alternative stream URLs; when non-empty, getMediaUrl returns the entry at
     * internalStreamIndex instead of mediaUrl.
     */
    public ArrayList<String> internalStreamUrls = null;
    public int internalStreamIndex = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte
     * where non-zero means true; changing one side without the other misreads every later field.
     * id, urlScheme, downloadedUrl, state and the internal stream list keep their defaults here.
     */
    protected MediaItem(Parcel in) {
        title = in.readString();
        date = in.readString();
        parentTitle = in.readString();
        summary = in.readString();
        mediaUrl = in.readString();
        thumbnailUrl = in.readString();
        htmlDetailslUrl = in.readString();
        shareUrl = in.readString();
        isAudio = in.readByte() != 0;
        isLive = in.readByte() != 0;
    }

    public MediaItem(String title,
                     String date,
                     String parentTitle,
                     String summary,
                     String mediaUrl,
                     String thumbnailUrl,
                     boolean isAudio,
                     boolean isLive) {

        this.title = title;
        this.date = date;
        this.parentTitle = parentTitle;
        this.summary = summary;
        this.mediaUrl = mediaUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.isAudio = isAudio;
        this.isLive = isLive;
    }

    /**
     * Maps a feed entry: its feed name becomes parentTitle, its audio media URL becomes mediaUrl,
     * and the stream image chosen for the audio or video case becomes the thumbnail.
     */
    public MediaItem(APAtomEntry entry, boolean isAudio, boolean isLive ) {
        this(entry.getTitle(),
                entry.getPublished(),
                entry.getAtomFeedName(),
                entry.getSummary(),
                entry.getAudioMediaUrl(),
                entry.getStreamImageUrl(isAudio), isAudio, isLive);

        this.isAudio = isAudio;
        this.isLive = isLive;
        this.shareUrl = entry.getShareUrl();
        this.id = entry.getId();

        // The shareUrlScheme extension is taken only when it is a String; any other type or a
        // missing map leaves urlScheme null.
        Map<String,Object> ext = entry.getExtensions();
        if (ext != null) {
            Object schemeObject = ext.get("shareUrlScheme");
            if (schemeObject != null && (schemeObject instanceof String)) {
                this.urlScheme = (String)schemeObject;
            }
        }

    }

    public void setPositionInPlayList(int positionInPlayList) {
        this.positionInPlayList = positionInPlayList;
    }

    @Override
    public int getMediaType() {
        // 1 = audio, 2 = video
        return isAudio ? 1 : 2;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getArtist() {
        return "";
    }

    @Override
    public String getAlbum() {
        return summary;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    @Override
    public String getMediaUrl() {
        // Falls back to mediaUrl when there are no internal streams; otherwise the index is
        // clamped to the last element, so with three URLs and internalStreamIndex 5 the URL at
        // index 2 is returned.
        String result = mediaUrl;
        if (null != internalStreamUrls && internalStreamUrls.size() > 0 ) {
            int index = Math.min(internalStreamIndex, internalStreamUrls.size() -1);
            result = internalStreamUrls.get(index);
        }
        return result;
    }

    @Override
    public String getDownloadedMediaUri() {
        // Live items report no downloaded copy even when downloadedUrl has been set.
        if (isLive)  return  null;
        else return downloadedUrl;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getArtworkUrl() {
        return thumbnailUrl;
    }

    public String getUrlSchemeLink(String protocol) {
        return getUrlSchemeLink(protocol, this);
    }

    public String getHtmlUrl() {
        return htmlDetailslUrl;
    }

    public void setHtmlDetailslUrl(String url) {
        this.htmlDetailslUrl = url;
    }

    public void setUrlScheme(String scheme) {
        this.urlScheme = scheme;
    }

    public static String getUrlSchemeLink(String protocol, MediaItem mediaItem) {

        if (mediaItem.urlScheme != null) {
            return protocol + "://" + mediaItem.urlScheme;
        } else {
            Uri.Builder builder = new Uri.Builder();

            builder.scheme(protocol)
                    .authority("audioPlayer")
                    .appendQueryParameter("title",mediaItem.title)
                    .appendQueryParameter("date", mediaItem.date)
                    .appendQueryParameter("parentTitle", mediaItem.parentTitle)
                    .appendQueryParameter("summary", mediaItem.summary)
                    .appendQueryParameter("mediaUrl", mediaItem.mediaUrl)
                    .appendQueryParameter("imageUrl", mediaItem.thumbnailUrl)
                    .appendQueryParameter("isLive", String.valueOf(mediaItem.isLive));

            // htmlUrl is appended only when non-empty, while every other parameter above is
            // appended unconditionally.
            if (StringUtil.isNotEmpty(mediaItem.htmlDetailslUrl)) {
                builder.appendQueryParameter("htmlUrl", String.valueOf(mediaItem.htmlDetailslUrl));
            }
            return builder.build().toString();
        }
    }

    @Override
    public String getPlayableName() {
        return title;
    }

    @Override
    public String getPlayableDescription() {
        return summary;
    }

    @Override
    public String getContentVideoURL() {
        // Returns the raw mediaUrl, ignoring any internal stream selection that getMediaUrl
        // applies.
        return mediaUrl;
    }

    @Override
    public String getOverlayURL() {
        return null;
    }

    @Override
    public String getFacebookObjectID() {
        return null;
    }

    @Override
    public String getPrerollVideoURL() {
        return null;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    @Override
    public String getPrerollSplashURL() {
        return null;
    }

    @Override
    public String getPublicPageURL() {
        return shareUrl;
    }

    @Override
    public Object getExternalPolicy() {
        return null;
    }

    @Override
    public boolean isCaptureMomentEnabled() {
        return false;
    }

    @Override
    public Map<String, String> getAnalyticsParams() {
        return null;
    }

    /**
     * Returns the value it was given, so a caller can store and use it in one expression.
     */
    public String setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
        return downloadedUrl;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public boolean isEqualToPlayable(Playable playable) {
        // Two items match when the other is a MediaItem with a non-null effective URL equal to
        // this one's; both sides go through getMediaUrl, so the internal stream selection counts.
        boolean equal = false;
        if (playable instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem)playable;
            if (mediaItem.getMediaUrl() != null && mediaItem.getMediaUrl().equals(getMediaUrl())) {
                equal = true;
            }
        }

        return equal;
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.Audio;
    }

    @Override
    public String getPlayableId() {
        return id;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public long getPlaylistId() {
        // TODO: implement playlistId
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(parentTitle);
        dest.writeString(summary);
        dest.writeString(mediaUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(htmlDetailslUrl);
        dest.writeString(shareUrl);
        dest.writeByte((byte) ( isAudio ? 1 : 0 ));
        dest.writeByte((byte) ( isLive ? 1 : 0 ));
    }

    /**
     * Lets Android rebuild items through the protected Parcel constructor and create typed arrays
     * when unparceling several at once.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
