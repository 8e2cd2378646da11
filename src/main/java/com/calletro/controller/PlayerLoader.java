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

    private final PlayerLoaderI playerLoaderI;
    private final String broadcasterId;

    public PlayerLoader(PlayerLoaderI playerLoaderI, String broadcasterId) {
        this.playerLoaderI = playerLoaderI;
        this.broadcasterId = broadcasterId;
    }

    public void loadItem() {
        String itemId = playerLoaderI.getItemId();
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
                if (playerLoaderI.isFinishing()) {
                    return;
                }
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
        if (playerLoaderI.getPlayable() instanceof APChannel) {
            new ChannelLoader(listener, itemId, accountId, broadcasterId).loadBean();
        } else {
            new VodItemLoader(listener, itemId, accountId, broadcasterId).loadBean();
        }
    }

    /**
     * Reply: {"vod_item":{...}}.
     */
    static class VodItemLoader extends APLoader {
        public APVodItem vod_item;

        VodItemLoader(AsyncTaskListener listener, String itemId, String accountId, String broadcasterId) {
            super(listener, false);
            String url = accountUriBuilder(accountId).appendPath(LoadersConstants.BROADCASTERS_PATH).appendPath(broadcasterId)
                    .appendPath(LoadersConstants.VOD_ITEMS_PATH).appendPath(itemId + ".json").build().toString();
            queryUrl = prepareQueryURL(itemId, url, null, true, this);
        }

        @Override
        protected void handleLoadResult(APLoader loader) {
            vod_item = ((VodItemLoader) loader).vod_item;
        }

        @Override
        public APVodItem getBean() {
            return vod_item;
        }
    }

    /**
     * Reply: {"channel":{...}}.
     */
    static class ChannelLoader extends APLoader {
        public APChannel channel;

        ChannelLoader(AsyncTaskListener listener, String itemId, String accountId, String broadcasterId) {
            super(listener, false);
            String url = accountUriBuilder(accountId).appendPath(LoadersConstants.BROADCASTERS_PATH).appendPath(broadcasterId)
                    .appendPath(LoadersConstants.CHANNELS_PATH).appendPath(itemId + ".json").build().toString();
            queryUrl = prepareQueryURL(itemId, url, null, true, this);
        }

        @Override
        protected void handleLoadResult(APLoader loader) {
            channel = ((ChannelLoader) loader).channel;
        }

        @Override
        public APChannel getBean() {
            return channel;
        }
    }
}
