package com.calletro.stars.commons.model;

/**
 * Pairs a feed entry id with the url its inline question is loaded from.
 */
public class EntryIdToQuestion {

    private String entryId;
    private String questionUrl;

    public EntryIdToQuestion(String entryId, String questionUrl) {
        this.entryId = entryId;
        this.questionUrl = questionUrl;
    }

    public String getEntryId() { return entryId; }
    public String getQuestionUrl() { return questionUrl; }
}
