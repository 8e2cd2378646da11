package com.calletro.atom.model;

import java.util.List;

/**
 * An Atom feed: an entry (of type feed) holding entries.
 */
public class APAtomFeed extends APAtomEntry {

    protected List<APAtomEntry> entry;

    /**
     * The entries, each knowing this feed's title as its feed name.
     */
    public List<APAtomEntry> getEntries() {
        if (entry != null) {
            for (APAtomEntry item : entry) {
                if (item != null && item.atom_feed_name == null) {
                    item.atom_feed_name = title;
                }
            }
        }
        return entry;
    }
}
