/*
 * Describes an inline video with a fixed URL, id, live flag, auto-play flag and name, plus one
 * mutable flag, startWithAudio. That flag defaults to false, so a video starts muted unless the
 * flag is set before the player prepares.
 */
package com.calletro.player.defaultplayer.gmf.model;

/**
 * The video an inline GmfPlayer plays.
 */
public class VideoInfo {

    private final String url;
    private final String id;
    private final boolean isLive;
    private final boolean autoPlay;
    private final String name;
    /**
     * False: the video starts muted.
     */
    private boolean startWithAudio;

    public VideoInfo(String url, String id, boolean isLive, boolean autoPlay, String name) {
        this.url = url;
        this.id = id;
        this.isLive = isLive;
        this.autoPlay = autoPlay;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getName() {
        return name;
    }

    public boolean isStartWithAudio() {
        return startWithAudio;
    }

    /**
     * Read in GmfPlayer's prepared callback, so it must be set before preparation to affect that
     * playback.
     */
    public void setStartWithAudio(boolean startWithAudio) {
        this.startWithAudio = startWithAudio;
    }
}
