package com.calletro.atom.parser;

import com.calletro.atom.model.APAtomFeed;

/**
 * Turns the text of an Atom feed into its model.
 */
public interface AtomFeedParser {

    APAtomFeed parseFeed(String feed);
}
