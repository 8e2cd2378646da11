package com.calletro.zapproot.toolbar;

import android.support.annotation.Nullable;

/**
 * A toolbar plugin whose items come from the account's navbar collections; it names the UI tags
 * (property keys) of its primary and secondary collections, or null for none.
 */
public interface LegacyToolbarPlugin extends ToolbarPlugin {

    @Nullable
    String getLegacyPrimaryCollectionUiTag();

    @Nullable
    String getLegacySecondaryCollectionUiTag();
}
