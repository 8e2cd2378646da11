package com.calletro.genericapp.zapp.components.cell.icon.family7;

import com.calletro.genericapp.zapp.components.cell.icon.family6.Family6List1IconSetter;

/**
 * Every family 7 cell sets its icons as the family 6 list cell does.
 */
public class Family7IconSetter extends Family6List1IconSetter {
}
