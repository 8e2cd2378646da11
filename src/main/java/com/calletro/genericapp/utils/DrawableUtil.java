/*
 * Picks the access ribbon drawable for a model's cell. Only VOD items can get one, and a locked
 * ribbon takes precedence over a free one. Null comes back when no ribbon applies or its drawable
 * resource is missing.
 */
package com.calletro.genericapp.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.calletro.app.CustomApplication;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class DrawableUtil {

    private static String FREE_RIBBON_IMAGE = "free_ribbon_image";
    private static String LOCKED_RIBBON_IMAGE = "locked_ribbon_image";

    public static Drawable findBadgeDrawableForModel(APModel model) {
        String key = null;

        if (model instanceof APVodItem) {
            key = getAccessIndicatorKey((APVodItem) model);
        }

        return StringUtil.isNotEmpty(key) ? findDrawableIfExists(key) : null;
    }


    private static String getAccessIndicatorKey(APVodItem modelVodItem) {
        if (willDisplayPremiumBadge(modelVodItem)) {
            return LOCKED_RIBBON_IMAGE;
        } else if (willDisplayFreeBadge(modelVodItem)) {
            return FREE_RIBBON_IMAGE;
        } else {
            return null;
        }
    }

    /**
     * A missing resource name gives null through the caught NotFoundException instead of
     * propagating.
     */
    private static Drawable findDrawableIfExists(String key) {
        Drawable drawable = null;
        try {
            drawable =
                    ContextCompat
                    .getDrawable(CustomApplication.getAppContext(),
                            (OSUtil.getDrawableResourceIdentifier(key)));
        } catch (Resources.NotFoundException e) {
            // if resource not found - return null
        }
        return drawable;
    }

    /**
     * When a login plugin is registered, it alone decides. Without one, an item is locked only if
     * neither the item nor the app is free.
     */
    private static boolean willDisplayPremiumBadge(APVodItem modelVodItem) {
        boolean willBeLockedByDefault = !modelVodItem.isFree() && !AppData.isApplicationFree();
        LoginContract loginContract = LoginManager.getLoginPlugin();

        return loginContract != null ? loginContract.isItemLocked(modelVodItem) : willBeLockedByDefault;
    }

    /**
     * Example: with no login plugin, a free item in a non-free app is not locked and gets
     * FREE_RIBBON_IMAGE. In a free app with no plugin, neither ribbon applies.
     */
    private static boolean willDisplayFreeBadge(APVodItem modelVodItem) {
        return modelVodItem.isFree() && !AppData.isApplicationFree();
    }
}
