package com.calletro.genericapp.zapp.components.cell.icon.family6;

/**
 * Family 6 hero cell: as the family 6 list cell, with the big play icon.
 */
public class Family6Hero1IconSetter extends Family6List1IconSetter {

    public Family6Hero1IconSetter() {
        super("big_cell_play_button_selector");
    }
}
