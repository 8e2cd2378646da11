package com.calletro.storefront;

import android.app.AlertDialog;
import android.content.Context;

import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.storefront.calledviewhandlers.StoreFrontViewHandlerI;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

/**
 * Opens the store front for paid content. No purchase can be made in this build (billing answers
 * unpaid), so the store front tells the user that the item must be bought and that buying is not
 * available.
 */
public class StoreFrontUtil {
    private static final String TAG = StoreFrontUtil.class.getSimpleName();

    /**
     * Called for every loaded model; opens the store front only for an item that is locked.
     */
    public static void openStoreFrontWithModel(StoreFrontViewHandlerI handler, APModel model) {
        if (handler != null && isLocked(model)) {
            showStoreFront(handler.getContext(), model.getName());
        }
    }

    /**
     * Called when a playable came without a stream URL, i.e. the user has not paid for it.
     */
    public static void openStoreFrontWithPlayable(StoreFrontViewHandlerI handler, Playable playable) {
        if (handler != null) {
            showStoreFront(handler.getContext(), playable != null ? playable.getPlayableName() : null);
        }
    }

    public static void openStoreFrontForSubscription(Context context) {
        showStoreFront(context, null);
    }

    private static boolean isLocked(APModel model) {
        return model instanceof APVodItem && !AppData.isVodItemFree((APVodItem) model);
    }

    private static void showStoreFront(Context context, String itemName) {
        APLogger.info(TAG, "store front for " + itemName + ": purchases are not available");
        if (context == null) {
            return;
        }
        String title = StringUtil.getTextFromKey("storefront_title");
        new AlertDialog.Builder(context)
                .setTitle(StringUtil.isEmpty(itemName) ? title : itemName)
                .setMessage(StringUtil.getTextFromKey("storefront_purchase_unavailable"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
