package com.calletro.plugin_manager.advertisement;

import android.app.Activity;
import android.content.Context;

import com.calletro.player.Player;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.util.StringUtil;
import com.calletro.util.ads.interstitial.APInterstitialUtil;
import com.calletro.util.ads.interstitial.InterstitialListener;

/**
 * Pre-roll ads of the fullscreen player, shown as a full-screen interstitial of the configured ad
 * unit. The player opens once the ad is closed or fails to load.
 */
public class AdManager {

    /**
     * @return true when an ad is being loaded, and the player will be opened after it; false when
     * there is no ad to show and the caller opens the player itself
     */
    public static boolean displayAdIfAvailable(final Context context, final Playable playable, final PlayableConfiguration configuration, final int requestCode) {
        AdsConfiguration adsConfiguration = configuration != null ? configuration.getAdsConfiguration() : null;
        if (adsConfiguration != null && StringUtil.isEmpty(adsConfiguration.getUnitId())) {
            adsConfiguration.setUnitId(VideoAdsUtil.getItemPreroll(playable.getPlayableId(), adsConfiguration.getExtensionName()));
        }
        if (adsConfiguration == null || adsConfiguration.isSkipAd() || StringUtil.isEmpty(adsConfiguration.getUnitId())
                || !(context instanceof Activity)) {
            return false;
        }
        APInterstitialUtil.loadInterstitial((Activity) context, adsConfiguration.getUnitId(), true, new InterstitialListener() {
            @Override
            public void onAdLoadFailure() {
                startPlayer();
            }

            @Override
            public void onAdClosed() {
                startPlayer();
            }

            private void startPlayer() {
                if (!((Activity) context).isFinishing()) {
                    Player.startPlayerActivity(context, playable, requestCode, configuration.getStartTime(), configuration.getEndTime());
                }
            }
        });
        return true;
    }
}
