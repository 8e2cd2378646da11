package com.calletro.hqme;

/**
 * The keys a downloaded item is encrypted with: the account key and the content id.
 */
public class DrmKeys {

    private final String accountKey;
    private final String contentId;

    public DrmKeys(String accountKey, String contentId) {
        this.accountKey = accountKey;
        this.contentId = contentId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getContentId() {
        return contentId;
    }
}
