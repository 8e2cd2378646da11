/*
 * Sets up one cell's play icon, view visibility and ribbon references from the type of item the
 * cell shows, for this grid layout. A caller passes an item type and a view holder. apply switches
 * on the type and sets the play button's drawable, either looked up by name through OSUtil or
 * taken from the platform's transparent color. It then turns chosen share, favorites, date and
 * text views visible and clears ribbon fields for some types. The class holds no state, so every
 * effect lands in the holder passed in.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

/**
 * Has no fields, so one instance can serve any number of holders and calls do not affect each
 * other.
 */
public class Family1Grid1IconSetter implements IconSetter {

    /**
     * Works on cellViewHolder in place and returns nothing. Apart from the secondary text going
     * GONE for video and playlist, every branch only sets views VISIBLE, so a view made visible by
     * an earlier call on the same holder stays visible after a later call for another type. A null
     * type throws NullPointerException at the switch.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {

        switch (type) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                // Assigning null only clears the holder's field; the view it referred to is not
                // hidden, so later readers of the field see null.
                cellViewHolder.freeRibbonImage = null;
                break;
            // Articles show date, share and favorites and drop both ribbon references, whereas
            // PROGRAM drops only the free one.
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Feeds reuse the article icon but make nothing visible, so share, favorites and date
            // keep whatever visibility the holder already had.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Collections leave the holder untouched, exactly like the default branch.
            case COLLECTION:
                break;
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Links keep both ribbon references, while ATOM_LINK below clears them and also shows
            // the date.
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case VOD:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Video and playlist run identical steps: these are the only branches that force the
            // play button and primary text visible, collapse the secondary text with GONE so it
            // takes no layout space, and replace the share button's own drawable.
            case ATOM_VIDEO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.GONE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.GONE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_AUDIO:
                // Audio takes the podcast icon and a share drawable different from the video one.
                // Only a few branches set a share drawable, so a holder reused across types keeps
                // the last one set.
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_podcast"));
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            case BROADCASTER:
                // A transparent color leaves the play button in the layout but draws nothing;
                // subcategories below get the same treatment.
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            // Types without a case here leave the holder unchanged.
            default:
                break;
        }

    }
}
