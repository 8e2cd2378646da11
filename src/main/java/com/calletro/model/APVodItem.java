/*
 * Holds a video on demand item as parsed from the server or built in code, and exposes it to the
 * players through the Playable methods, most of which just return its own fields. Items built by
 * the constructors carry only id, title, show name and an optional external id. Public page urls
 * come from the account id property, and analytics parameters mark the item free or paid through
 * AppData.
 */
package com.calletro.model;

import com.calletro.app.APProperties;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A video on demand item of the content API; it is also what the players play.
 */
public class APVodItem extends APModel implements Playable {

    protected String title;
    protected String stream_url;
    protected String epg_url;
    protected String facebook_object_id;
    protected String splash_url;
    protected String preroll_url;
    protected String external_id;
    protected String show_category_id;
    protected String[] authorization_providers_ids;
    protected boolean free;
    protected boolean live;

    public APVodItem() {
    }

    /**
     * Leaves external_id null.
     */
    public APVodItem(String id, String title, String showName) {
        this(id, title, showName, null);
    }

    public APVodItem(String id, String title, String showName, String externalId) {
        this.id = id;
        this.title = title;
        this.show_name = showName;
        this.external_id = externalId;
    }

    /**
     * The item's public page, e.g. {public page host}accounts/12/vod_items/34.
     */
    public static String getPublicPageUrl(String id, boolean isChannel) {
        // The account id is read from app properties on each call, not from the item; isChannel
        // only picks the channels or vod_items segment.
        return APProperties.PUBLIC_PAGE_HOST + "accounts/" + AppData.getProperty(APProperties.ACCOUNT_ID_KEY)
                + (isChannel ? "/channels/" : "/vod_items/") + id;
    }

    public String getTitle() {
        return title;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getEpg_url() {
        return epg_url;
    }

    public String getFacebook_object_id() {
        return facebook_object_id;
    }

    public String getSplash_url() {
        return splash_url;
    }

    public void setSplash_url(String splash) {
        this.splash_url = splash;
    }

    public String getPreroll_url() {
        return preroll_url;
    }

    public void setPreroll_url(String preroll) {
        this.preroll_url = preroll;
    }

    public String getExternal_id() {
        return external_id;
    }

    public String getShow_category_id() {
        return show_category_id;
    }

    public String[] getAuthorization_providers_ids() {
        return authorization_providers_ids;
    }

    public boolean isFree() {
        return free;
    }

    // region Playable
    @Override
    public String getPlayableId() {
        return getId();
    }

    @Override
    public String getPlayableName() {
        // The title, not the base model name, is the name shown for playback.
        return getTitle();
    }

    @Override
    public String getPlayableDescription() {
        return getDescription();
    }

    @Override
    public String getContentVideoURL() {
        return getStream_url();
    }

    @Override
    public String getOverlayURL() {
        // Always null, as is getExternalPolicy.
        return null;
    }

    @Override
    public String getPublicPageURL() {
        // Always the vod_items form of the public page, since isChannel is false.
        return getPublicPageUrl(getId(), false);
    }

    @Override
    public String getPrerollSplashURL() {
        return getSplash_url();
    }

    @Override
    public String getPrerollVideoURL() {
        return getPreroll_url();
    }

    @Override
    public String getFacebookObjectID() {
        return getFacebook_object_id();
    }

    @Override
    public boolean isLive() {
        // Comes from the parsed live flag; the constructors leave it false.
        return live;
    }

    @Override
    public boolean isList() {
        // A single item, never a list, with moment capture always off.
        return false;
    }

    @Override
    public boolean isCaptureMomentEnabled() {
        return false;
    }

    @Override
    public PlayableType getPlayableType() {
        return PlayableType.Video;
    }

    @Override
    public Map<String, String> getAnalyticsParams() {
        // A new map on each call, so callers can add keys; values are null when the fields are
        // unset.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Item Name", getTitle());
        params.put("Item ID", getId());
        params.put("Show Name", getShow_name());
        // Free or paid comes from AppData.isVodItemFree, not from the free field directly.
        params.put("Free or Paid Video", AppData.isVodItemFree(this) ? "Free" : "Paid");
        return params;
    }

    @Override
    public Object getExternalPolicy() {
        return null;
    }

    /**
     * Another VOD item (not a channel) with the same non-empty id.
     */
    @Override
    public boolean isEqualToPlayable(Playable playable) {
        // Comparing classes with == means a subclass instance never counts as equal, and an item
        // with an empty id equals nothing, not even itself.
        return playable != null && playable.getClass() == getClass()
                && !StringUtil.isEmpty(getId()) && getId().equals(((APVodItem) playable).getId());
    }
    // endregion
}
