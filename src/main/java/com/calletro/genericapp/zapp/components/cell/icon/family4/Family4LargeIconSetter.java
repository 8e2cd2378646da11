/*
 * Chooses the play button drawable for an item type and makes the button VISIBLE in every handled
 * case; any other type, VOD or SHOW included, leaves the button untouched. The button is used
 * without a null check, so the holder must have one.
 */
package com.calletro.genericapp.zapp.components.cell.icon.family4;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.util.OSUtil;

public class Family4LargeIconSetter implements IconSetter {
    /**
     * A null cellItemType throws NullPointerException from the enum switch.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder) {

        switch (cellItemType){
            case ATOM_VIDEO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;

            // ATOM_CHANNEL falls through to CHANNEL, so both share one drawable.
            case ATOM_CHANNEL:
            case CHANNEL:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_play_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // PROGRAM has its own drawable, distinct from the one ATOM_VIDEO gets.
            case PROGRAM:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_play2_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // ATOM_LINK likewise falls through into the ATOM_ARTICLE branch and gets the article
            // selector.
            case ATOM_LINK:
            case ATOM_ARTICLE:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_photoalbum_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
