package com.calletro.stars.commons.model;

/**
 * One answer of an inline question; count is the number of votes it got so far.
 */
public class APFeedAnswer {

    private String id;
    private String text;
    private boolean correct;
    private int count;

    public String getId() { return id; }
    public String getText() { return text; }
    public boolean isCorrect() { return correct; }
    public int getCount() { return count; }
}
