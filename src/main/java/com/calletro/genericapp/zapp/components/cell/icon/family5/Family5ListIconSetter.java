/*
 * Sets, for one list cell, the play button's drawable and visibility plus the visibility of the
 * share button, favorites button and locked and free ribbon images, all chosen by item type. The
 * play button image is looked up by resource name through OSUtil, and the other four views are
 * optional: each is touched only after a null check. Apart from the COLLECTION case, the play
 * button is dereferenced without a check, so the holder must carry one for every other handled
 * type. Each call writes only to the given holder and keeps no state of its own.
 */
package com.calletro.genericapp.zapp.components.cell.icon.family5;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.util.OSUtil;

public class Family5ListIconSetter implements IconSetter {
    /**
     * A null cellItemType makes the enum switch throw NullPointerException before any view
     * changes.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder holder) {

        // The share button ends up VISIBLE for every handled type except COLLECTION and
        // SUBCATEGORY. Image-setting cases also set the play button VISIBLE, since a recycled
        // cell may have hidden it. Types with no case, such as CHANNEL or ATOM_CHANNEL,
        // change nothing.
        switch (cellItemType){
            // VOD is the only case that shows the favorites button, and the only handled case that
            // leaves both ribbon images as they were. Example: a holder bound as ATOM_VIDEO has
            // favorites and both ribbons GONE; rebinding it as VOD sets the play selector and
            // favorites VISIBLE, but both ribbons stay GONE from the ATOM_VIDEO bind.
            case VOD :
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            // ATOM_AUDIO and ATOM_PLAYLIST share the podcast drawable; from here on, every case
            // hides favorites and both ribbons, so a holder last bound as VOD gets those views
            // reset.
            case ATOM_AUDIO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_atom_podcast_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                // The ribbons are set GONE rather than INVISIBLE, so they give up their layout
                // space as well as disappearing.
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // Article cells use the article selector, the same drawable the LINK case uses further
            // down.
            case ATOM_ARTICLE:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // ATOM_LINK uses the link category selector, unlike LINK, which shares the article
            // selector, so the two link styles are changed in separate cases.
            case ATOM_LINK:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_linkcategory_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // Identical in effect to ATOM_AUDIO, podcast drawable included.
            case ATOM_PLAYLIST:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_atom_podcast_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // ATOM_VIDEO shares the play selector with VOD and PROGRAM but, unlike VOD, hides
            // favorites and both ribbons.
            case ATOM_VIDEO:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // Gallery cells use the gallery selector, the same one Family3IconSetter gives gallery
            // cells.
            case ATOM_PHOTO_GALLERY:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // ATOM_FEED has its own feed drawable here, whereas Family3IconSetter maps feeds to
            // the article selector.
            case ATOM_FEED:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_atom_feed_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // COLLECTION is the only case that checks the play button for null, so a holder
            // without one is accepted only for this type; it hides all five views this setter
            // manages.
            case COLLECTION:
                if (holder.programPlayButton != null)
                    holder.programPlayButton.setVisibility(View.GONE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.programPlayButton != null)
                    holder.programPlayButton.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                break;
            // PROGRAM has exactly the same effect as ATOM_VIDEO.
            case PROGRAM:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // SHOW hides the play button but leaves its image untouched while keeping share
            // visible; every case in this switch that makes the button VISIBLE sets its image
            // first, so a later bind of such a type replaces the old drawable.
            case SHOW:
                holder.programPlayButton.setVisibility(View.GONE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // SUBCATEGORY matches SHOW except that the share button is hidden too.
            case SUBCATEGORY:
                holder.programPlayButton.setVisibility(View.GONE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.GONE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // LINK has exactly the same effect as ATOM_ARTICLE, article drawable included.
            case LINK:
                holder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                holder.programPlayButton.setVisibility(View.VISIBLE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // TLC has the same effect as SHOW.
            case TLC:
                holder.programPlayButton.setVisibility(View.GONE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
            // BROADCASTER also matches SHOW here, whereas Family3IconSetter keeps the button's
            // visibility and only blanks its image.
            case BROADCASTER:
                holder.programPlayButton.setVisibility(View.GONE);
                if (holder.nativeShareButton != null)
                    holder.nativeShareButton.setVisibility(View.VISIBLE);
                if (holder.favoritesButton != null)
                    holder.favoritesButton.setVisibility(View.GONE);
                if (holder.lockedRibbonImage != null)
                    holder.lockedRibbonImage.setVisibility(View.GONE);
                if (holder.freeRibbonImage != null)
                    holder.freeRibbonImage.setVisibility(View.GONE);
                break;
        }
    }
}
