package com.calletro.model;

import java.util.List;

/**
 * A category of the content tree: child categories, VOD items and an optional link.
 */
public class APCategory extends APModel {

    public enum Natures { Generic, Season, Show, TopLevel }

    protected Natures nature;
    protected List<APCategory> children;
    protected List<APVodItem> vod_items;
    // Atom feed the category shows, when it is an atom category.
    protected String link_url;
    // External link the category opens.
    protected APLink link;

    public Natures getNature() {
        return nature;
    }

    public boolean isShow() {
        return nature == Natures.Show;
    }

    public List<APCategory> getChildren() {
        return children;
    }

    public List<APVodItem> getVod_items() {
        return vod_items;
    }

    public String getLink_url() {
        return link_url;
    }

    public APLink getLink() {
        return link;
    }

    public boolean isLink() {
        return link != null && link.getUrl() != null && link.getUrl().length() > 0;
    }

    /**
     * An atom category shows the atom feed at its link_url.
     */
    public boolean isAtomCategory() {
        return link_url != null && link_url.length() > 0;
    }
}
