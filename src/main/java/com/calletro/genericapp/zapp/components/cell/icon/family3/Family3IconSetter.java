/*
 * Maps a cell item type to how one holder's play button looks: a drawable looked up by resource
 * name through OSUtil, a transparent image, or GONE. It writes only to that button, keeps no state
 * between calls, and does nothing for a holder without one.
 */
package com.calletro.genericapp.zapp.components.cell.icon.family3;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.util.OSUtil;

/**
 * Sets the play button icon for each cell item type. Cases that set an icon also make the button
 * VISIBLE, since a recycled cell may have hidden it. Types with no case, such as CHANNEL or
 * ATOM_AUDIO, leave the button as it was.
 */
public class Family3IconSetter implements IconSetter {

    /**
     * A null cellItemType makes the enum switch throw NullPointerException, but only after the
     * null button check below has passed.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder) {

        // Holders whose layout lacks the button carry null here, so returning first keeps every
        // case below from dereferencing it.
        if(holder.programPlayButton ==null)
            return;

        switch (cellItemType){
            case VOD :
                // VOD, PROGRAM, ATOM_VIDEO and ATOM_PLAYLIST all get this same play selector,
                // while ATOM_ARTICLE and ATOM_FEED share the article selector.
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case TLC:
                // GONE rather than INVISIBLE, so the hidden button also gives up its layout space;
                // TLC, SHOW and SUBCATEGORY all hide it this way and leave its image as it was.
                holder.programPlayButton.setVisibility(View.GONE);
                break;
            case BROADCASTER:
                // BROADCASTER and COLLECTION blank the image with a transparent colour but do not
                // touch visibility: a button left GONE by an earlier TLC bind stays GONE, and a
                // visible one shows nothing.
                holder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case COLLECTION:
                holder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case SHOW:
                holder.programPlayButton.setVisibility(View.GONE);
                break;
            case PROGRAM:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case LINK:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case SUBCATEGORY:
                holder.programPlayButton.setVisibility(View.GONE);
                break;
            case ATOM_VIDEO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_ARTICLE:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PLAYLIST:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_FEED:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;

        }
    }
}
