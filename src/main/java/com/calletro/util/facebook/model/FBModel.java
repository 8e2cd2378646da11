package com.calletro.util.facebook.model;

/**
 * A Graph object: its id, and for users and pages a name and picture url.
 */
public class FBModel {

    protected String id;
    protected String name;
    protected String picture;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPicture() { return picture; }
}
