package com.calletro.stars.commons.model;

/**
 * A feed (narrator) of a timeline; entries name the feeds they belong to.
 */
public class APFeed {

    private String id;
    private String name;
    private boolean is_public;
    private EntryImage image;

    public String getId() { return id; }
    public String getName() { return name; }
    public boolean isPublic() { return is_public; }
    public EntryImage getImage() { return image; }
}
