package com.calletro.atom.model;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.StringUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An Atom entry (from an Atom XML feed or the JSON of the data source pipes). Field names are
 * those of the JSON; the XML parser fills the same fields.
 */
public class APAtomEntry implements Serializable {

    public enum Type {
        FEED("feed"), ARTICLE("article"), VIDEO("video"), AUDIO("audio"), CHANNEL("channel"), PHOTO_GALLERY("photo_gallery");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * The value for a JSON or XML type string, or null.
         */
        public static Type fromValue(String value) {
            for (Type type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static class Content implements Serializable {
        // url of the media or of the atom feed the entry stands for
        public String src;
        // mime type of src, or "feed"
        public String type;
        // inline text or HTML
        public String content;
    }

    public static class Link implements Serializable {
        public String href;
        public String rel;
    }

    public static class MediaItem implements Serializable {
        public String src;
        // e.g. "image_base"
        public String key;
        public String type;
    }

    public static class MediaGroup implements Serializable {
        public String type;
        public List<MediaItem> media_item;
    }

    public static class Advertisement implements Serializable {
        protected String banner_unit_id;
        protected String interstitial_unit_id;

        public String getBannerUnitId() {
            return banner_unit_id;
        }

        public String getInterstitialUnitId() {
            return interstitial_unit_id;
        }
    }

    protected Type type;
    protected String id;
    protected String title;
    protected String summary;
    protected String published;
    protected String updated;
    protected Link link;
    protected Content content;
    protected List<MediaGroup> media_group;
    protected Advertisement advertisement;
    protected Map<String, Object> extensions;
    // Title of the feed the entry came in, set by the feed.
    protected String atom_feed_name;

    public Type getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublished() {
        return published;
    }

    public Content getContent() {
        return content;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }

    public String getAtomFeedName() {
        return atom_feed_name;
    }

    /**
     * The extension as the given class: as stored, as text for String, else converted through
     * JSON; null when missing.
     */
    public <T> T getExtension(String key, Class<T> cls) {
        Object value = extensions == null ? null : extensions.get(key);
        if (value == null || cls.isInstance(value)) {
            return cls.cast(value);
        }
        if (cls == String.class) {
            // Gson reads JSON numbers as doubles; a whole number stays "5", not "5.0".
            if (value instanceof Double && (Double) value % 1 == 0) {
                return cls.cast(String.valueOf(((Double) value).longValue()));
            }
            return cls.cast(value.toString());
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), cls);
    }

    public boolean isAudio() {
        return type == Type.AUDIO || (content != null && content.type != null && content.type.startsWith("audio"));
    }

    public String getAudioMediaUrl() {
        return content == null ? null : content.src;
    }

    /**
     * The entry's web page (its link), used for sharing.
     */
    public String getShareUrl() {
        return link == null ? null : link.href;
    }

    /**
     * The entry's image: the media item keyed "image_base", else the first image; the same image
     * serves audio and video.
     */
    public String getStreamImageUrl(boolean isAudio) {
        String first = null;
        if (media_group != null) {
            for (MediaGroup group : media_group) {
                if (group.media_item == null) {
                    continue;
                }
                for (MediaItem item : group.media_item) {
                    if ("image_base".equals(item.key)) {
                        return item.src;
                    }
                    if (first == null && !StringUtil.isEmpty(item.src)) {
                        first = item.src;
                    }
                }
            }
        }
        return first;
    }

    public APAtomEntryPlayable getPlayable() {
        return new APAtomEntryPlayable(this);
    }

    /**
     * The entry played as a list (playlist).
     */
    public APAtomEntryPlayable getListPlayable() {
        APAtomEntryPlayable playable = new APAtomEntryPlayable(this);
        playable.isList = true;
        return playable;
    }

    /**
     * An entry as a player plays it: its content src.
     */
    public static class APAtomEntryPlayable implements Playable, Serializable {

        public final APAtomEntry entry;
        protected String contentUrl;
        protected boolean isList;

        public APAtomEntryPlayable(APAtomEntry entry) {
            this.entry = entry;
            this.contentUrl = entry.content == null ? null : entry.content.src;
        }

        @Override
        public String getPlayableId() {
            return entry.getId();
        }

        @Override
        public String getPlayableName() {
            return entry.getTitle();
        }

        @Override
        public String getPlayableDescription() {
            return entry.getSummary();
        }

        @Override
        public String getContentVideoURL() {
            return contentUrl;
        }

        @Override
        public String getOverlayURL() {
            return null;
        }

        @Override
        public String getPublicPageURL() {
            return entry.getShareUrl();
        }

        @Override
        public String getPrerollSplashURL() {
            return null;
        }

        @Override
        public String getPrerollVideoURL() {
            return null;
        }

        @Override
        public String getFacebookObjectID() {
            return null;
        }

        @Override
        public boolean isLive() {
            return entry.getType() == Type.CHANNEL;
        }

        @Override
        public boolean isList() {
            return isList;
        }

        @Override
        public boolean isCaptureMomentEnabled() {
            return false;
        }

        @Override
        public PlayableType getPlayableType() {
            return entry.isAudio() ? PlayableType.Audio : PlayableType.Video;
        }

        @Override
        public Map<String, String> getAnalyticsParams() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Item Name", entry.getTitle());
            params.put("Item ID", entry.getId());
            return params;
        }

        @Override
        public Object getExternalPolicy() {
            return null;
        }

        /**
         * Another entry playable with the same non-empty content url.
         */
        @Override
        public boolean isEqualToPlayable(Playable playable) {
            return playable instanceof APAtomEntryPlayable && !StringUtil.isEmpty(contentUrl)
                    && contentUrl.equals(playable.getContentVideoURL());
        }
    }
}
