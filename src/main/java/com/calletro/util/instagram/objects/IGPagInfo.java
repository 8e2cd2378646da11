package com.calletro.util.instagram.objects;

/**
 * Where the next page of a media list starts.
 */
public class IGPagInfo {

    private String next_url;
    private String next_max_id;

    public String getNextUrl() { return next_url; }
    public String getNextMaxId() { return next_max_id; }
}
