/*
 * Holds a page feed read from JSON; getPosts never returns null, and hasPost is true only when at
 * least one post was read.
 */
package com.calletro.util.facebook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page feed: {"data": [posts]}, newest first.
 */
public class FBFeed extends FBModel {

    private ArrayList<FBPost> data;

    public List<FBPost> getPosts() { return data != null ? data : new ArrayList<FBPost>(); }
    public boolean hasPost() { return data != null && !data.isEmpty(); }
}
