package com.calletro.util.instagram.request;

import com.calletro.stars.commons.utils.FeedUtil;

/**
 * The latest media of an Instagram account linked to the app's accounts, served by the feed
 * service.
 */
public class MediaRequest {

    private final String accountsId;
    private final String instagramId;

    public MediaRequest(String accountsId, String instagramId) {
        this.accountsId = accountsId;
        this.instagramId = instagramId;
    }

    public String getUrl() {
        return FeedUtil.getStarsServerUrl() + "accounts/" + accountsId + "/instagram/" + instagramId + "/media.json";
    }
}
