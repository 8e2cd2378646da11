package com.calletro.genericapp.contstants;

/**
 * Constants shared by the generic app's cells and screens.
 */
public class GenericAppConstants {

    /**
     * Kind of item a cell shows; its name is stored in an image holder's "cell type" extension
     * and read back with valueOf.
     */
    public enum CellItemType {
        VOD,
        PROGRAM,
        LINK,
        ITEM_LIST,
        TLC,
        SHOW,
        COLLECTION,
        GENERIC,
        SUBCATEGORY,
        CHANNEL,
        BROADCASTER,
        ATOM_FEED,
        ATOM_ARTICLE,
        ATOM_PHOTO_GALLERY,
        ATOM_PHOTO,
        ATOM_PLAYLIST,
        ATOM_CHANNEL,
        ATOM_VIDEO,
        ATOM_AUDIO,
        ATOM_LINK,
        HEADER,
        NONE
    }

    /**
     * Screen a program reminder is set from.
     */
    public enum ReminderScreenType {
        DEFAULT,
        EPG,
        LIVE_DRAWER
    }
}
