/*
 * Models a live channel as a VOD item and exposes it to the player layer through Playable. The
 * playback getters mostly forward to inherited item getters: title, description, stream URL and
 * EPG URL become the playable name, description, content video and overlay. Splash and preroll
 * URLs are kept in this class's own fields. Another playable equals this one only when it is a
 * channel with the same id, and analytics parameters add a free-or-paid label computed by AppData.
 */
package com.calletro.model;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APChannel extends APVodItem implements Serializable {

    protected String default_image_url;
    protected String email_subject;
    protected String email_body;
    /**
     * May wrap a further program; getNext_program unwraps it one level.
     */
    protected APProgram next_program;

    protected String splash;
    protected String preroll;
    protected String product_identifier;
    protected List<String> alternativeStreams;

    public String getDefault_image_url() {
        return default_image_url;
    }

    public void setDefault_image_url(String default_image_url) {
        this.default_image_url = default_image_url;
    }

    public String getEmail_body() {
        return email_body;
    }

    public void setEmail_body(String emailBody) {
        email_body = emailBody;
    }

    public String getEmail_subject() {
        return email_subject;
    }

    public void setEmail_subject(String emailSubject) {
        email_subject = emailSubject;
    }

    public APProgram getNext_program() {
        // Returns the nested program when the stored one carries one, else the stored one itself;
        // only one level is unwrapped, so a program nested inside the nested one is not followed.
        if (next_program != null) {
            return next_program.program != null ? next_program.program : next_program;
        }
        return null;
    }

    public void setNext_program(APProgram next_program) {
        this.next_program = next_program;
    }

    /**
     * The splash and preroll overrides keep their URLs in this class's splash and preroll fields,
     * which getPrerollSplashURL and getPrerollVideoURL below read back.
     */
    @Override
    public String getSplash_url() {
        return splash;
    }

    @Override
    public void setSplash_url(String splash) {
        this.splash = splash;
    }

    @Override
    public String getPreroll_url() {
        return preroll;
    }

    @Override
    public void setPreroll_url(String preroll) {
        this.preroll = preroll;
    }

    public String getProduct_identifier() {
        return product_identifier;
    }

    public void setProduct_identifier(String product_identifier) {
        this.product_identifier = product_identifier;
    }

    public List<String> getAlternativeStreams() {
        return alternativeStreams;
    }

    public void setAlternativeStreams(List<String> alternativeStreams) {
        this.alternativeStreams = alternativeStreams;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    // region Playable
    @Override
    public String getPlayableName() {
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
        return getEpg_url();
    }

    @Override
    public String getPublicPageURL() {
        // Built by the shared APVodItem helper from this channel's id, with the flag argument
        // always true here.
        return APVodItem.getPublicPageUrl(getId(), true);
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
        // Every channel reports itself live, whatever stream it points at.
        return true;
    }

    @Override
    public boolean isEqualToPlayable(Playable playable) {
        // Matches only another APChannel whose id is non-empty and equal to this one's; two
        // channels lacking an id are never equal, and a URL playable with the same stream never
        // matches.
        if (playable instanceof APChannel) {
            String id = ((APChannel) playable).getId();
            if (!StringUtil.isEmpty(id) && id.equals(getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> getAnalyticsParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Name and id may be null; HashMap accepts null values, so the map still holds all three
        // keys.
        params.put("Item Name", this.getName());
        params.put("Item ID", this.getId());
        params.put("Free or Paid Channel", AppData.isVodItemFree(this) ? "Free" : "Paid");

        return params;
    }

    @Override
    public boolean isCaptureMomentEnabled() {
        return false;
    }
    // endregion
}
