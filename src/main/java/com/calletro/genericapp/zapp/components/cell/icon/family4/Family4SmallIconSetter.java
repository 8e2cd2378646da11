/*
 * Chooses the play button drawable for an item type and makes it VISIBLE, handling the same types
 * as Family4LargeIconSetter but with different drawables. Unhandled types leave the button as it
 * was, and the holder must have a non-null play button, since none is checked.
 */
package com.calletro.genericapp.zapp.components.cell.icon.family4;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.util.OSUtil;

public class Family4SmallIconSetter implements IconSetter {
    /**
     * A null type throws NullPointerException from the enum switch before anything changes.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder) {
        switch (cellItemType){
            case ATOM_VIDEO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("big_cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // CHANNEL and ATOM_CHANNEL share a drawable through fallthrough.
            case ATOM_CHANNEL:
            case CHANNEL:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_play3_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case PROGRAM:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_play4_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;

            // ATOM_LINK falls through here too, so links and articles get the same drawable in
            // small cells.
            case ATOM_ARTICLE:
            case ATOM_LINK:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_article2_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // Gallery items use their own drawable, not the one the large setter picks for them.
            case ATOM_PHOTO_GALLERY:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_gallery2_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
