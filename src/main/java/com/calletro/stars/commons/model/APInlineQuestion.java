/*
 * Holds a question and its answers as Gson reads them. The entry id has a setter, so it can be
 * linked to its feed entry after parsing.
 */
package com.calletro.stars.commons.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A question shown inside the feed, loaded from its entry's widgets_question url.
 */
public class APInlineQuestion {

    private String id;
    private String entry_id;
    private String text;
    private ArrayList<APFeedAnswer> answers;

    public String getId() { return id; }
    public String getEntryId() { return entry_id; }
    public void setEntryId(String entryId) { this.entry_id = entryId; }
    public String getText() { return text; }
    /**
     * Never null: a fresh empty list stands in when there are no answers.
     */
    public List<APFeedAnswer> getAnswers() { return answers != null ? answers : new ArrayList<APFeedAnswer>(); }
}
