package com.calletro.model;

/**
 * A program of a channel's guide; start and end are server dates.
 */
public class APProgram extends APModel {

    protected String starts_at;
    protected String ends_at;
    protected String is_live;
    protected String channel_id;
    // Set when the server wraps the program as {"program": {...}}.
    protected APProgram program;

    public String getStarts_at() {
        return starts_at;
    }

    public String getEnds_at() {
        return ends_at;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getChannel_id() {
        return channel_id;
    }
}
