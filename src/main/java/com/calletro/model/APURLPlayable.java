/*
 * Wraps a bare content URL as a Playable for the player layer, with a name, description, optional
 * id and optional extra analytics parameters. Every constructor funnels into the five-argument
 * one, so each instance starts not live, not a list and of the default playable type, and setters
 * change these afterwards. The public page, preroll, Facebook and external-policy getters all
 * return null. Another playable equals this one only when it is a URL playable with the same
 * content URL.
 */
package com.calletro.model;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.internal.PlayableType;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class APURLPlayable implements Playable {

	protected String	contentUrl;
	private String	overlayURL;
	protected String	itemName;
	protected String 	description;
	/**
	 * Stays the default type until setType is called.
	 */
	PlayableType		type		= PlayableType.Default;
	protected boolean	isList;
	protected boolean	isLive;
	Map<String, String>	extraAnalyticsParams;
	protected String	id;

	public APURLPlayable(final String contentURL, final String name,
			final String description,
			final Map<String, String> extraAnalyticsParams, final String id) {
		contentUrl = contentURL;
		itemName = name;
		this.description = description;
		// No constructor takes a live flag; setLive is the only way to mark the item live.
		isLive = false;
		this.extraAnalyticsParams = extraAnalyticsParams;
		this.id = id;
	}

	public APURLPlayable() {
		// Chains through with three nulls, leaving every field unset.
		this(null, null, null);
	}

	public APURLPlayable(final String contentURL, final String name, final String description) {
		this(contentURL, name, description, null, null);
	}

	public APURLPlayable(final String contentURL, final String name,
			final String description, final String id) {
		this(contentURL, name, description, null, id);
	}
	
	public APURLPlayable(final String contentURL, final String name,
			final String description, final Map<String, String> extraAnalyticsParams) {
		this(contentURL, name, description, extraAnalyticsParams, null);
	}

	public void setType(final PlayableType type) {
		this.type = type;
	}

	public void setIsList(final boolean isList) {
		this.isList = isList;
	}

	@Override
	public boolean isList() {
		return isList;
	}

	@Override
	public String getPlayableName() {
		return itemName;
	}

	@Override
	public String getPlayableDescription() {
		return description;
	}

	@Override
	public String getContentVideoURL() {
		return contentUrl;
	}

	@Override
	public String getOverlayURL() {
		return overlayURL;
	}

	@Override
	public boolean isLive() {
		return isLive;
	}

	public void setLive(final boolean isLive) {
		this.isLive = isLive;
	}

	@Override
	public String getPublicPageURL() {
		return null;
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
	public PlayableType getPlayableType() {
		return type;
	}

	public static final String	URLPLAYABLE_ITEM_NAME	= "Item Name";
	public static final String	URLPLAYABLE_ITEM_LINK	= "Item Link";

	@Override
	public boolean isEqualToPlayable(Playable playable) {
		if (playable instanceof APURLPlayable) {
			String url = ((APURLPlayable) playable).getContentVideoURL();
			// Only another APURLPlayable with a non-empty, equal content URL matches; name, id and
			// type are ignored, so two items with different names can still be equal.
			if (!StringUtil.isEmpty(url) && url.equals(getContentVideoURL()))
				return true;
		}
		return false;
	}

	@Override
	public Map<String, String> getAnalyticsParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(URLPLAYABLE_ITEM_NAME, this.itemName);
		params.put(URLPLAYABLE_ITEM_LINK, this.contentUrl);
		if (extraAnalyticsParams != null) {
			// Added after the two fixed entries, so an extra parameter keyed "Item Name" or "Item
			// Link" replaces the built-in value.
			params.putAll(extraAnalyticsParams);
		}
		return params;
	}

	@Override
	public boolean isCaptureMomentEnabled() {
		return false;
	}

	@Override
	public String getPlayableId() {
		// Null when the item was built without an id.
		return id;
	}

  public void setOverlayURL(String overlay) {
    this.overlayURL = overlay;
  }

  @Override
  public Object getExternalPolicy() {
    return null;
  }
}
