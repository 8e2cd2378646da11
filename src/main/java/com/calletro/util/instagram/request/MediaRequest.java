package com.calletro.util.instagram.request;

import com.calletro.stars.commons.utils.FeedUtil;

/**
 * The latest media (at most count) of an Instagram account linked to the app's accounts, served
 * by the feed service.
 */
public class MediaRequest {

    private final String accountsId;
    private final String instagramId;
    private final int count;

    public MediaRequest(String accountsId, String instagramId, int count) {
        this.accountsId = accountsId;
        this.instagramId = instagramId;
        this.count = count;
    }

    public String getUrl() {
        return FeedUtil.getStarsServerUrl() + "accounts/" + accountsId + "/instagram/" + instagramId + "/media.json?count=" + count;
    }
}
