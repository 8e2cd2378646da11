/*
 * Sets icons and visibility on a cell's CellViewHolder for one list layout, chosen by the cell
 * item type. apply switches on the type and changes the holder in place. Each case may set the
 * programPlayButton drawable, show or hide the share, favorites, duration and date views, and null
 * the ribbon references. The class has no fields and returns nothing, so all state lives in the
 * holder. Any type without a case, and any property a case does not set, keeps whatever the holder
 * had before the call.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1List3IconSetter implements IconSetter {

    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        // Switching on a null cellItemType throws NullPointerException before any view is changed.
        switch (cellItemType) {
            // VOD only reveals views and sets no icon. programPlayButton keeps its drawable and
            // visibility from the holder's previous binding, and both ribbon references are left
            // as they were.
            case VOD:
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_ARTICLE:
                // Every case that sets an icon also forces the play button VISIBLE, since a
                // recycled cell may have hidden it.
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                // Assigning null only drops the holder's references. Later code that reads
                // freeRibbonImage or lockedRibbonImage from this holder gets null, and no ribbon
                // view's visibility is changed here.
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Ends in the same state as ATOM_ARTICLE except that the icon is the link drawable.
            // The statements are ordered differently, but each sets its own property, so the order
            // has no effect.
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // The result is identical to the ATOM_VIDEO and ATOM_AUDIO case below: play icon,
            // share with its own selector, favorites and date shown, and both ribbons cleared.
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_VIDEO:
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // PROGRAM clears only freeRibbonImage, so a locked ribbon reference survives.
            // Favorites and date visibility are left unchanged, and share keeps whatever drawable
            // it had.
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                break;
            // The transparent color blanks the icon, and GONE also removes the button from layout
            // so the row reflows. Favorites stays visible while share is hidden.
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.programPlayButton.setVisibility(View.GONE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Same as SHOW, except that favoritesButton is not touched and keeps its earlier
            // visibility.
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                cellViewHolder.programPlayButton.setVisibility(View.GONE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Only blanks the icon. Visibility is unchanged, so a button left VISIBLE by an
            // earlier bind still takes its space with no image.
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            // Shows the link icon with favorites and share. Share keeps whatever drawable it had,
            // because this case sets none, and the ribbons are untouched.
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                break;
            // Only the play button is set; every other view and both ribbons keep their earlier
            // state.
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                break;
            // Uses the article icon but, unlike ATOM_ARTICLE, shows no share, favorites or date.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // This is the last case, so control leaves the switch without a break after the icon
            // is blanked.
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
        }
    }
}
