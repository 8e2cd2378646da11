package com.calletro.util.facebook.model;

/**
 * A comment on a post; it may carry one attachment (e.g. a photo).
 */
public class FBComment extends FBPost {

    private Attachment attachment;

    public String getAttachmentType() { return attachment != null ? attachment.type : null; }
    public String getAttachmentImage() { return attachment != null ? attachment.url : null; }

    static class Attachment {
        String type;
        String url;
    }
}
