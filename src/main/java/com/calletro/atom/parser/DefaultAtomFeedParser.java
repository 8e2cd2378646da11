/*
 * Turns Atom XML text into an APAtomFeed by building a Gson JSON tree and deserializing it with
 * SerializationUtils. A namespace-aware pull parser is walked recursively: readEntry handles a
 * feed or entry element and recurses into nested entry elements. Each reader consumes events from
 * its element's start tag up to the matching end tag, using the tag depth to find it, so the
 * caller's loop resumes at the next sibling. The parser object is created per call, and the
 * singleton holds no parse state.
 */
package com.calletro.atom.parser;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.util.APLogger;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Parses Atom XML (RFC 4287, with Media RSS groups) into APAtomFeed. Each element is turned into
 * the JSON the models read: feed and entry children id, title, summary, published, updated,
 * link (href, rel), content (type, src, text), media:group / media:content / media:thumbnail
 * (url, key, type) and type (text or value attribute) map to the fields of those names, entry
 * elements to the feed's entries, and any other element without children to an extension of its
 * local name. A feed that can't be parsed gives an empty feed.
 */
public class DefaultAtomFeedParser implements AtomFeedParser {

    private static final String TAG = DefaultAtomFeedParser.class.getSimpleName();
    /**
     * Media items are recognized by this namespace URI, not by the prefix, and any element in it
     * counts as media, whatever its local name.
     */
    private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";

    private static DefaultAtomFeedParser instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DefaultAtomFeedParser getInstance() {
        if (instance == null) {
            instance = new DefaultAtomFeedParser();
        }
        return instance;
    }

    @Override
    public APAtomFeed parseFeed(String feed) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getNamespace return the URI for the media check and makes
            // getName return the local name without its prefix.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(feed));
            // Skips the prolog (declaration, comments, whitespace) up to the root start tag. Empty
            // input reaches END_DOCUMENT first, throws, and so yields an empty feed.
            while (parser.next() != XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("no root element");
                }
            }
            // The root is read as an entry whatever its name, so a lone root entry element also
            // becomes a feed.
            JsonObject json = readEntry(parser);
            JsonObject type = new JsonObject();
            type.addProperty("value", APAtomEntry.Type.FEED.toString());
            // Overwrites any type child of the root, using the same {"value": ...} shape that
            // readEntry builds for type elements.
            json.add("type", type);
            return SerializationUtils.fromJson(json.toString(), APAtomFeed.class);
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            APLogger.error(TAG, "can't parse the atom feed", e);
            // Every field of this feed is null, so getEntries returns null.
            return new APAtomFeed();
        }
    }

    /**
     * Reads the feed or entry element the parser is on, up to its end tag.
     */
    private JsonObject readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Collections are gathered separately and added only when non-empty, so absent ones stay
        // null in the model rather than becoming empty.
        JsonObject json = new JsonObject();
        JsonObject extensions = new JsonObject();
        JsonArray entries = new JsonArray();
        JsonArray mediaItems = new JsonArray();
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end");
            }
            // Only direct children are handled, because each child's handler consumes that child's
            // whole subtree; text at this level is ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
                continue;
            }
            String name = parser.getName();
            if (MEDIA_NAMESPACE.equals(parser.getNamespace())) {
                if ("group".equals(name)) {
                    // Items from every group, and from bare media elements, are flattened into one
                    // list.
                    readMedia(parser, mediaItems);
                } else {
                    mediaItems.add(readMediaItem(parser));
                }
                continue;
            }
            switch (name) {
                case "entry":
                    entries.add(readEntry(parser));
                    break;
                case "link":
                    // Keeps the first link unless a later one has rel="alternate". For example,
                    // links enclosure then self keep enclosure, while self then alternate keep
                    // alternate.
                    if (!json.has("link") || "alternate".equals(parser.getAttributeValue(null, "rel"))) {
                        JsonObject link = new JsonObject();
                        link.addProperty("href", parser.getAttributeValue(null, "href"));
                        link.addProperty("rel", parser.getAttributeValue(null, "rel"));
                        json.add("link", link);
                    }
                    skip(parser);
                    break;
                case "content":
                    JsonObject content = new JsonObject();
                    // Attributes must be read before readText, because that call moves the parser
                    // off the start tag.
                    content.addProperty("type", parser.getAttributeValue(null, "type"));
                    content.addProperty("src", parser.getAttributeValue(null, "src"));
                    content.addProperty("content", readText(parser));
                    json.add("content", content);
                    break;
                case "type":
                    String value = parser.getAttributeValue(null, "value");
                    String text = readText(parser);
                    JsonObject type = new JsonObject();
                    // The value attribute wins over the text, so a type element with value "video"
                    // and text "x" gives "video".
                    type.addProperty("value", value != null ? value : text);
                    json.add("type", type);
                    break;
                case "id":
                case "title":
                case "summary":
                case "published":
                case "updated":
                    // A repeated element replaces the earlier value, so the last one wins.
                    json.addProperty(name, readText(parser));
                    break;
                default:
                    // An element with child elements is skipped entirely. An empty leaf gives ""
                    // and is still stored.
                    String extension = readTextIfLeaf(parser);
                    if (extension != null) {
                        extensions.addProperty(name, extension);
                    }
            }
        }
        if (entries.size() > 0) {
            json.add("entry", entries);
        }
        if (mediaItems.size() > 0) {
            // A single synthetic group holds every item, and its type is left unset.
            JsonObject group = new JsonObject();
            group.add("media_item", mediaItems);
            JsonArray groups = new JsonArray();
            groups.add(group);
            json.add("media_group", groups);
        }
        if (extensions.size() > 0) {
            json.add("extensions", extensions);
        }
        return json;
    }

    private void readMedia(XmlPullParser parser, JsonArray mediaItems) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            // Deeper descendants never reach this loop, because readMediaItem skips each child's
            // subtree.
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                mediaItems.add(readMediaItem(parser));
            }
        }
    }

    private JsonObject readMediaItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        JsonObject item = new JsonObject();
        // A missing attribute is stored as JSON null, so the model field stays null.
        item.addProperty("src", parser.getAttributeValue(null, "url"));
        item.addProperty("key", parser.getAttributeValue(null, "key"));
        item.addProperty("type", parser.getAttributeValue(null, "type"));
        skip(parser);
        return item;
    }

    /**
     * The element's text including the text of any children (e.g. XHTML content).
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        // next() reports CDATA and entity text as TEXT, so these are included. Tags are dropped
        // and only the whole result is trimmed, so "  Hi <b>there</b> " gives "Hi there".
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString().trim();
    }

    /**
     * The text of an element without child elements, else null (the element is skipped).
     */
    private String readTextIfLeaf(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        boolean leaf = true;
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            // A start tag at any depth marks the element as non-leaf. The loop still runs to the
            // end tag so that the parser ends in the expected place.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                leaf = false;
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return leaf ? text.toString().trim() : null;
    }

    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        // On a self-closing element, the first next() is already the END_TAG at this depth.
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end");
            }
        }
    }
}
