/*
 * Holds the collections list parsed from a broadcaster's collections reply; getCollectionsList
 * returns it unchanged.
 */
package com.calletro.model;

import java.util.List;

/**
 * The broadcaster's collections.
 */
public class APCollectionListWrapper extends APModel {

    protected List<APCollection> collections;

    public List<APCollection> getCollectionsList() {
        return collections;
    }
}
