/*
 * Chooses which ad provider fills a banner container and drives the banner view built for it. The
 * constructors copy the account's provider list, dropping Google entries when Google libraries are
 * unsupported. They then select the first entry and ask APBannerViewFactory for its view, and
 * displayBanner swaps that view into the container and starts it. switchToNextProvider walks the
 * list in order, building and showing the next provider's view. Once the list is used up it either
 * collapses the container or only notifies the listener, depending on NoAdBehaviour. Pause, stop,
 * resume and refresh are forwarded to whichever views are set.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.banner.listener.APBannerListenerI;

import java.util.ArrayList;
import java.util.List;

public class APBannerViewController
{
    /**
     * ZeroSize - the container will be set in the container size to 0.
     * Default - only listener adFailed will be called.
     */
    public enum NoAdBehaviour {Default, ZeroSize}

    /**
     * Filtered copy of the account providers, kept in account order. It stays null under the
     * UIBuilder constructor, so isProviderExist then reports false.
     */
    private List<APAdProvider> adProviders;
    private APAdProvider currentProvider;
    /**
     * Position of currentProvider in adProviders. It starts at 0 and only ever increases, so each
     * provider is tried at most once per controller.
     */
    private int currProviderIndex;
    private IAPBannerView bannerView;
    private IAPBannerView richMediaView;
    private ViewGroup bannerContainer,richMediaContainer;
    private Context context;
    private APLocalBannerOnClickCallback onClickCallBack;
    private boolean isRichMediaActive;
    private String adUnitId,bannerUrlSectionIdentifier,pattern;

    /**
     * Null until setNoAdBehaviour is called, which behaves like Default: when providers run out,
     * only adFailed is called.
     */
    private NoAdBehaviour noAdBehaviour;

    private APBannerListenerI mBannerListener;

    /*
     ***Used for Uibuilder use case
     * */
    public APBannerViewController(Context context,ViewGroup bannerContainer,String adUnitId) {
        // This path never builds the provider list, and the view is always of the UIBuilder type.
        // The factory reads the unit id back through getAdUnitId, so adUnitId must be assigned
        // before the factory call below.
        this.context = context;
        this.bannerContainer = bannerContainer;
        this.adUnitId = adUnitId;

        /*
          Creating new DoubleClick Ad
         */
        bannerView = APBannerViewFactory.getInstance().getBannerView(context,this, APAdProviderType.UIBuilder,null,null,null);
    }


    /**
     * Each shorter constructor passes null down the chain, so the click callback, rich media
     * container, section identifier and pattern all end up null.
     */
    public APBannerViewController(Context context,ViewGroup bannerContainer) {
        this(context,bannerContainer,(APLocalBannerOnClickCallback) null);
    }

    public APBannerViewController(Context context,ViewGroup bannerContainer,APLocalBannerOnClickCallback onClickCallBack) {
         this(context,bannerContainer,onClickCallBack,null);
    }

    public APBannerViewController(Context context,ViewGroup bannerContainer,APLocalBannerOnClickCallback onClickCallBack,ViewGroup richMediaContainer)
    {
        this(context, bannerContainer,onClickCallBack, richMediaContainer,null,null);
    }

    /**
     * Order matters: the provider list must exist before a current provider is picked, and the
     * view is built only from that provider. With an empty list, bannerView stays null and
     * displayBanner does nothing.
     */
    public APBannerViewController(Context context,ViewGroup bannerContainer,APLocalBannerOnClickCallback onClickCallBack,ViewGroup richMediaContainer,String bannerUrlSectionIdentifier,String pattern) {

        this.context = context;
        this.bannerContainer = bannerContainer;
        this.onClickCallBack = onClickCallBack;
        this.richMediaContainer = richMediaContainer;
        this.bannerUrlSectionIdentifier = bannerUrlSectionIdentifier;
        this.pattern = pattern;

        setAddProviders();

        initAdProvider();

        /*
          Create the banner view for the current provider, if there is one
         */
        initBannerView();

    }

    private void setAddProviders()
    {
        List<APAdProvider> accountAdProviders = AppData.getInstance().getAccount().getAdProviders();
        // Working on a copy leaves the account's own list untouched. Iterating the original while
        // removing from the copy avoids a ConcurrentModificationException.
        adProviders = new ArrayList<>(accountAdProviders);
        if (!OSUtil.isGoogleLibsSupported(context))
        {
            // if google libs not supported remove google provider from the list of account providers
            for (APAdProvider provider : accountAdProviders)
            {
                // Matches by type, so every Google entry is removed, not just the first.
                if (APAdProviderType.Google.equals(provider.getType()))
                {
                    adProviders.remove(provider);
                }
            }
        }
    }

    private void initAdProvider()
    {
        if (adProviders.size() > 0)
        {
          currentProvider = adProviders.get(0);
            currProviderIndex = 0;
        }
    }

    private void initBannerView() {
        if (currentProvider != null)
        {
                bannerView = APBannerViewFactory.getInstance().getBannerView(context,this, currentProvider.getType(), onClickCallBack,bannerUrlSectionIdentifier,pattern);

        }
    }


    public boolean isProviderExist()
    {
        return adProviders !=null && adProviders.size()>0;
    }


    public  void switchToNextProvider()
    {
        // Example: with three providers at index 1, the provider at index 2 is built and shown. At
        // index 2 nothing is left, so the else branch runs.
        if (currProviderIndex < adProviders.size()-1)
        {
            currentProvider = adProviders.get(currProviderIndex + 1);
            currProviderIndex++;
            bannerView = APBannerViewFactory.getInstance().getBannerView(context,this, currentProvider.getType(),onClickCallBack,bannerUrlSectionIdentifier,pattern);
            displayBanner();
        }
        else
        {
            if(noAdBehaviour == NoAdBehaviour.ZeroSize)
            {
                // Collapses the container through its layout params; requestLayout is needed for
                // the new height to take effect.
                bannerContainer.getLayoutParams().height = 0;
                bannerContainer.requestLayout();
            }
            if (mBannerListener != null)
            {
                mBannerListener.adFailed();
            }
        }
    }

    /**
     * Set only by the UIBuilder constructor and null otherwise. The factory reads it for UIBuilder
     * views.
     */
    public String getAdUnitId()
    {
        return adUnitId;
    }

    public void displayBanners()
    {
        /*
          Display the Banner
        */

        displayBanner();

        /*
          Display the RichMedia if available
        */

        displayRichMedia();
    }
    public void displayBanner() {

        // The old view is cleared first, so a previous provider's view is replaced rather than
        // stacked; the new view is attached before startAd.
        if(bannerView!=null){
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView.getBannerView());
        bannerView.startAd();}

    }

    public void displayRichMedia() {
        if (richMediaView != null) {
            richMediaContainer.addView(richMediaView.getBannerView());
            richMediaView.startAd();
        }
    }

    public void pauseBanners() {
        if (bannerView!=null) {
            bannerView.pauseAd();
        }
        if (richMediaView!=null) {
            richMediaView.pauseAd();
        }
    }

    public void stopBanners() {
        if (bannerView!=null) {
            bannerView.stopAd();
        }
        if (richMediaView!=null) {
            richMediaView.stopAd();
        }
    }

    public void resumeBanners() {
        if (bannerView!=null) {
            bannerView.resumeAd();
        }
        if (richMediaView!=null) {
            richMediaView.resumeAd();
        }
    }

    public void refreshBanners() {
        if (bannerView!=null) {
            bannerView.refresh();
        }
        if (richMediaView!=null) {
            richMediaView.refresh();
        }
    }

    /**
     * Rebuilds the view for the same current provider with a new section identifier, which the
     * factory uses to rewrite the Google ad unit id. The old views are removed even if the new
     * view comes back null.
     */
    public void replaceBanner(String bannerUrlSectionIdentifier) {

        this.bannerUrlSectionIdentifier = bannerUrlSectionIdentifier;

         bannerContainer.removeAllViews();
         initBannerView();
         displayBanner();

    }

    public void hideRichMedia() {
        richMediaContainer.setVisibility(View.GONE);
    }


    /**
     * Empties the old container so the banner view is detached from it. Nothing is added to the
     * new one here, so displayBanner must be called to show the banner there.
     */
    public void refreshBannerContainer(ViewGroup bannerContainer)
    {
        if (this.bannerContainer != null)
        {
            this.bannerContainer.removeAllViews();
        }

        this.bannerContainer = bannerContainer;
    }

    public void refreshRichMediaContainer(ViewGroup richMediaContainer)
    {
        if (this.richMediaContainer != null)
        {
            this.richMediaContainer.removeAllViews();
        }

        this.richMediaContainer = richMediaContainer;
    }

    public void setRichMediaActive(boolean isRichMediaActive) {
        this.isRichMediaActive = isRichMediaActive;
    }

    /**
     * Unlike refreshBannerContainer, this leaves any views in the previous container in place.
     */
    public void setBannerContainer(ViewGroup container)
    {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer()
    {
        return this.bannerContainer;
    }

    public NoAdBehaviour getNoAdBehaviour()
    {
        return noAdBehaviour;
    }

    public void setNoAdBehaviour(NoAdBehaviour noAdBehaviour)
    {
        this.noAdBehaviour = noAdBehaviour;
    }

    public APBannerListenerI getBannerListener() {
        return mBannerListener;
    }

    public void setBannerListener(APBannerListenerI bannerListener)
    {
        mBannerListener = bannerListener;
    }

    /**
     * Delegates to the current view; the local and AdMob implementations do nothing here.
     */
    public void handleAdFailed()
    {
        bannerView.handleAdFailed();
    }
}
