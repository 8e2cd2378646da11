/*
 * Turns a playable known only by its id into a fully loaded one. loadItem reads the id from the
 * PlayerLoaderI and builds an ItemLoader aimed at either the channels or the VOD items path. An
 * AsyncTaskListener sends the outcome back to the same PlayerLoaderI, either as onItemLoaded or as
 * the media error dialog. The ItemLoader's getBean picks whichever reply field matches the path it
 * was built for.
 */
package com.calletro.controller;

import com.calletro.loader.LoadersConstants;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.player.PlayerLoaderI;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * Loads from the CMS the full item (with its stream URL) of a playable that has only its id: a
 * channel from the broadcaster's channels, anything else from its VOD items.
 */
public class PlayerLoader {

    private static final String TAG = "PlayerLoader";

    /**
     * Both the source of the id and item kind and the target of every outcome; its isFinishing
     * guards both callbacks.
     */
    private final PlayerLoaderI playerLoaderI;
    private final String broadcasterId;

    public PlayerLoader(PlayerLoaderI playerLoaderI, String broadcasterId) {
        this.playerLoaderI = playerLoaderI;
        this.broadcasterId = broadcasterId;
    }

    public void loadItem() {
        String itemId = playerLoaderI.getItemId();
        // An empty or null id fails at once with the error dialog, and no request is made.
        if (StringUtil.isEmpty(itemId)) {
            playerLoaderI.showMediaErroDialog();
            return;
        }
        AsyncTaskListener<Object> listener = new AsyncTaskListener<Object>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                // The load finishes asynchronously, so once the host is finishing neither the item
                // nor the error dialog is delivered.
                if (playerLoaderI.isFinishing()) {
                    return;
                }
                // A null result fails instanceof just like a result of another type, so both end
                // in the error dialog.
                if (result instanceof Playable) {
                    playerLoaderI.onItemLoaded((Playable) result);
                } else {
                    playerLoaderI.showMediaErroDialog();
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "failed to load item " + playerLoaderI.getItemId(), e);
                if (!playerLoaderI.isFinishing()) {
                    playerLoaderI.showMediaErroDialog();
                }
            }
        };
        String accountId = AppData.getProperty("accountId");
        // The kind of the current playable, not the reply, decides whether the channels or VOD
        // items path is queried, and so which field getBean returns.
        new ItemLoader(listener, playerLoaderI.getPlayable() instanceof APChannel, itemId, accountId, broadcasterId).loadBean();
    }

    /**
     * Reply: {"channel":{...}} for a channel, else {"vod_item":{...}}.
     */
    static class ItemLoader extends APLoader {
        public APVodItem vod_item;
        public APChannel channel;
        /**
         * Fixed at construction and marked transient so serialization of this loader skips it;
         * only vod_item and channel carry reply data.
         */
        private final transient boolean isChannel;

        ItemLoader(AsyncTaskListener listener, boolean isChannel, String itemId, String accountId, String broadcasterId) {
            super(listener, false);
            this.isChannel = isChannel;
            // broadcasterModelUrl combines account, broadcaster, the chosen collection path and
            // the item id into the query.
            queryUrl = broadcasterModelUrl(accountId, broadcasterId,
                    isChannel ? LoadersConstants.CHANNELS_PATH : LoadersConstants.VOD_ITEMS_PATH, itemId);
        }

        @Override
        protected void handleLoadResult(APLoader loader) {
            // Copies both fields from the loader that parsed the reply; getBean then returns one
            // of them according to isChannel.
            vod_item = ((ItemLoader) loader).vod_item;
            channel = ((ItemLoader) loader).channel;
        }

        @Override
        public Playable getBean() {
            return isChannel ? channel : vod_item;
        }
    }
}
