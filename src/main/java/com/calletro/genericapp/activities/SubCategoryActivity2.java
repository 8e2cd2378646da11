/*
 * Reuses ShowComponentActivity's extras, title and launch path but swaps in a generic set fragment
 * for the subcategory screen type and a fixed analytics type.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.calletro.genericapp.utils.GenericFragmentUtil;

/**
 * The second sub-category flavor: the category shown as a generic set screen built from the
 * "subcategory" metadata (genericSet{Smartphone|Tablet}MetaData_subcategory).
 */
public class SubCategoryActivity2 extends ShowComponentActivity {

    public static final String SUBCATEGORY_SCREEN_TYPE = "subcategory";

    @Override
    protected Fragment createContentFragment(String id, String name, String color, String screenName) {
        // Only the id is used; name, color and screenName are ignored here, though the parent
        // still sets the title from the name.
        return GenericFragmentUtil.getGenericSetFragment(this, id, null, SUBCATEGORY_SCREEN_TYPE);
    }

    @Override
    protected String getAnalyticsScreenType() {
        return "Generic Category";
    }

    /**
     * Hides the parent's static method of the same name, so calling it on this class starts
     * SubCategoryActivity2.
     */
    public static void launchComponentCategoryActivity(Context context, String categoryName, String categoryId,
                                                       String categoryColor, String analyticsScreenName) {
        start(context, createIntent(context, SubCategoryActivity2.class, categoryName, categoryId, categoryColor,
                analyticsScreenName));
    }
}
