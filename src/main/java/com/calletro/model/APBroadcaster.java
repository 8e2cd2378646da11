package com.calletro.model;

public class APBroadcaster extends APModel {

    // Root category of the broadcaster's content tree.
    protected String content_category_id;

    /**
     * The broadcaster's id, as the content API paths take it.
     */
    public String getBroadcaster_id() {
        return getId();
    }

    public String getContent_category_id() {
        return content_category_id;
    }
}
