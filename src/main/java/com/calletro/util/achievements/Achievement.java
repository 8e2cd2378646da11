package com.calletro.util.achievements;

/**
 * An achievement of the account: reached once the user has done action the given times.
 */
public class Achievement {

    private String id;
    private String name;
    private String action;
    private int count;
    private String image_url;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getAction() { return action; }
    public int getCount() { return count; }
    public String getImage_url() { return image_url; }
}
