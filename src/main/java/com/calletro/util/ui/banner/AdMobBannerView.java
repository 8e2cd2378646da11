/*
 * Wraps a Google Mobile Ads AdView as an IAPBannerView with a fixed BANNER size. The constructor
 * sets the size, the unit id and an AdMobBannerViewListener bound to the controller. startAd sends
 * a fresh AdRequest, or reports a failure through that listener when the unit id is empty. Stop,
 * pause and resume map onto the AdView's destroy, pause and resume.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.view.View;

import com.calletro.util.StringUtil;
import com.calletro.util.ui.banner.listener.AdMobBannerViewListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerView implements IAPBannerView
{

    protected AdView mBannerAdView;

    /**
     * Passed to onAdFailedToLoad when no unit id is set, so the listener sees a failure without
     * any network request.
     */
    public static int EMPTY_AD_UNIT_ERROR_CODE = 512385;

    public AdMobBannerView(Context context,String adUnitId,APBannerViewController controller)
    {
        mBannerAdView = new AdView(context);
        mBannerAdView.setAdSize(AdSize.BANNER);
        mBannerAdView.setAdUnitId(adUnitId);
        setListener(new AdMobBannerViewListener(controller));
    }

    /**
     * Returns the same BANNER size the constructor sets; the constructor does not call this
     * method.
     */
    protected AdSize getCorrectAdSize()
    {
        return AdSize.BANNER;
    }

    @Override
    public void startAd()
    {
        if(StringUtil.isEmpty(mBannerAdView.getAdUnitId()))
        {
            // Goes through the listener set in the constructor, so an empty id is handled like a
            // failed load, then returns without sending a request.
            mBannerAdView.getAdListener().onAdFailedToLoad(EMPTY_AD_UNIT_ERROR_CODE);
            return;
        }

        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();

        mBannerAdView.loadAd(adRequest);
    }

    @Override
    public void stopAd()
    {
        mBannerAdView.destroy();
    }

    @Override
    public void pauseAd()
    {
        mBannerAdView.pause();
    }

    @Override
    public void resumeAd()
    {
        mBannerAdView.resume();
    }

    public void setListener(AdMobBannerViewListener listener)
    {
        // Replaces the listener that startAd's empty-id path calls.
        mBannerAdView.setAdListener(listener);
    }

    @Override
    public View getBannerView()
    {
        return mBannerAdView;
    }

    /**
     * Starts again on the same live view, so each refresh sends a new request.
     */
    @Override
    public void refresh() {
        startAd();
    }

    @Override
    public void handleAdFailed() {

    }

}
