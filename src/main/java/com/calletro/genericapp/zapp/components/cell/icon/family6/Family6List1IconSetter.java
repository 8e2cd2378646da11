/*
 * Sets only the programPlayButton view of a family 6 cell, choosing by the item type an icon whose
 * drawable name OSUtil resolves to a resource id, then shows the button or hides it. The play icon
 * name is fixed when the object is built, so a subclass that passes another name to the protected
 * constructor swaps that one icon and shares the whole switch.
 */
package com.calletro.genericapp.zapp.components.cell.icon.family6;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.util.OSUtil;

/**
 * Family 6 list cell: the play button shows the play icon for playable items, the article,
 * gallery, podcast or link icon for those entries, and is hidden for containers (shows,
 * categories, collections, broadcasters). Other types leave it as it was.
 */
public class Family6List1IconSetter implements IconSetter {

    /**
     * Resource name used for every playable type; it is looked up again by OSUtil on each apply
     * call.
     */
    private final String playDrawable;

    public Family6List1IconSetter() {
        this("cell_play_button_selector");
    }

    /**
     * Protected, so only subclasses choose another play icon; the article, gallery, podcast and
     * link icons cannot be changed this way.
     */
    protected Family6List1IconSetter(String playDrawable) {
        this.playDrawable = playDrawable;
    }

    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder) {

        // Layouts without a play button are skipped entirely.
        if (holder.programPlayButton == null)
            return;

        // There is no default branch, so a type not listed keeps the image and visibility the
        // holder had before; a null type makes the enum switch throw NullPointerException.
        switch (cellItemType) {
            case VOD:
            case PROGRAM:
            case CHANNEL:
            case ATOM_VIDEO:
            case ATOM_CHANNEL:
            case ATOM_PLAYLIST:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier(playDrawable));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_AUDIO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_atom_podcast_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_ARTICLE:
            case ATOM_FEED:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case LINK:
            case ATOM_LINK:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // GONE removes the button from layout, so the cell frees its space instead of leaving
            // an empty gap as INVISIBLE would.
            case TLC:
            case SHOW:
            case SUBCATEGORY:
            case COLLECTION:
            case BROADCASTER:
                holder.programPlayButton.setVisibility(View.GONE);
                break;
        }
    }
}
