/*
 * Fetches the account's local banner list, loads one image per banner and cycles those images in
 * an ImageSwitcher on a timer. load() starts a two-stage chain: the banners container loader fills
 * the static list, then ImageLoader fetches the images. Once the drawables are cached, the view
 * becomes visible and a Timer posts showNextBanner to the UI thread every refreshRate ms. A click
 * hands the current image holder to a callback, or opens a link banner in an OrientedWebView. The
 * IAPBannerView lifecycle methods are empty, so only showBanners and hideBanners control the
 * rotation.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.calletro.activities.OrientedWebView;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.json.APLocalBannersLoader;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APBanner;
import com.calletro.model.APBannersContainer;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.APModelLoaderTaskListener;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rotating image banner for the Calletro provider. The banner list, image holders and drawables
 * are static, shared by every instance and loaded once until clear(). Each instance keeps only its
 * own rotation position.
 */
public class APLocalBannerView extends ImageSwitcher implements ViewSwitcher.ViewFactory, IAPBannerView
{
    /**
     * Built from banners by prepareImageHolders, in the same order. It is null until then and
     * after clear(), and showNextBanner stops its timer when it finds it null.
     */
    static ArrayList<ImageHolder> imageHolders;
    /**
     * Drawables keyed by image id, filled when ImageLoader completes. The map is shared, so later
     * instances reuse the drawables without reloading.
     */
    static HashMap<String, Drawable> imageId2Drawable = new HashMap<String, Drawable>();
    static List<APBanner> banners;
    /**
     * Counts instances created since clear(). Each new view starts its rotation at this count, so
     * consecutive instances start one image apart.
     */
    static int instanceNum = 0;

    /**
     * Set once the banner list has arrived, so later load() calls skip the fetch.
     */
    static boolean bannersContainerLoaded = false;

    /**
     * Set once the drawables are cached; after that, load() goes straight to showBanners.
     */
    static boolean addsLoaded = false;

    public static final String TYPE_CATEGORY = "category";
    public static final String LINK_URL_KEY = "link";
    public static final String TYPE_KEY = "type";
    public static final String TYPE_LINK = "link";

    public interface OnClickCallback
    {
        void onClick(ImageHolder imageHolder);
    }

    /**
     * Index of the next image to show, taken modulo the holder count.
     */
    int position = 0;

    ViewGroup.LayoutParams params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.MATCH_PARENT);

    Activity mContext;

    Timer timer;

    /**
     * each banner will be visible for (refreshRate) milisseconds
     */
    int refreshRate;

    boolean isXLargeScreen;
    boolean isLandscape;

    APAdProvider calletroAdProvider;

    OnClickCallback clickCallback;

    /**
     * When true, the view shows itself and starts rotating as soon as images are ready.
     */
    boolean runOnLoad = true;


    public APLocalBannerView(Context context, boolean isLandscape)
    {
        this(context, isLandscape, OSUtil.isXLargeScreen(context));
    }

    public APLocalBannerView(Context context, boolean isLandscape, boolean isXLargeScreen)
    {
        super(context);

        position = instanceNum++;
        mContext = (Activity) context;

        calletroAdProvider =
                AppData.getAdProvider(com.calletro.model.APAdProviderType.Calletro);

        if (calletroAdProvider != null)
        {
            // The provider rate is in seconds; for example, 5 becomes 5000 ms per image.
            refreshRate = calletroAdProvider.getRefreshRate() * 1000;
        }

        this.isXLargeScreen = isXLargeScreen;

        this.isLandscape = isLandscape;

        // Hidden until images are ready, so an empty switcher takes no space in the layout.
        setVisibility(GONE);
        setLayoutParams(params);
        setFactory(this);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickCallback != null)
                {
                    clickCallback.onClick(getCurrentImageHolder());
                }
                else
                {
                    ImageHolder imageHolder = getCurrentImageHolder();
                    // Without a callback, only link banners react to a click; category banners do
                    // nothing.
                    if (imageHolder.getExtension(TYPE_KEY).equals(TYPE_LINK))
                    {
                        OrientedWebView.OrientedWebViewOptions options =
                                new OrientedWebView.OrientedWebViewOptions(OrientedWebView.Orientation.BOTH, true,
                                                                           -1, "");
                        OrientedWebView.launchOrientedWebView(mContext,
                                                              imageHolder.getExtension(LINK_URL_KEY),
                                                              options);
                    }
                }
            }
        });

    }

    @Override
    public View getBannerView() {
        return this;
    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void handleAdFailed() {

    }


    @Override
    public void startAd() {

    }

    @Override
    public void stopAd() {

    }

    @Override
    public void refresh() {

    }



    /**
     * Does nothing without a Calletro provider. Otherwise it reuses the shared list if already
     * loaded, or fetches it with the accountId property and continues in BannersContainerListener.
     */
    public void load()
    {
        if (calletroAdProvider != null)
        {
            if (bannersContainerLoaded)
            {
                loadBannersImages();
            }
            else
            {
                /*
                * Loading the banners container
                * */
                APLocalBannersLoader loader =
                        new APLocalBannersLoader(new BannersContainerListener(mContext),
                                                 AppData.getProperty("accountId"));
                loader.loadBean();
            }
        }
    }

    /*
     * loadBannersImages
     * */
    private void loadBannersImages()
    {
        // Images are fetched only while addsLoaded is false; once they are cached, later calls
        // just show the rotation.
        if (!addsLoaded)
        {
            prepareImageHolders();

            /*
             * Loading Images using ImageLoader
             * */
            if (imageHolders.size() > 0)
            {
                // ImageLoader takes an array, so the shared list is copied into one.
                ImageHolder[] images = new ImageHolder[imageHolders.size()];
                imageHolders.toArray(images);

                ImageLoader loader = new ImageLoader(new ImageLoadListener(), images);
                loader.loadImages();
            }

        }
        else if (runOnLoad)
        {
            showBanners();
        }
    }

    public void showBanners()
    {
        setVisibility(VISIBLE);
        runRefreshTimer();
    }

    public void hideBanners()
    {
        setVisibility(GONE);
        stopRefreshTimer();
    }


    public void runRefreshTimer()
    {
        // Cancels any earlier timer, so repeated showBanners calls never run two rotations on one
        // view.
        stopRefreshTimer();
        timer = new Timer();
        // A zero delay shows the first image at once, then one image per refreshRate.
        timer.scheduleAtFixedRate(new RefreshTimerTask(), 0, refreshRate);
    }

    public void stopRefreshTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }

    }




    public void showNextBanner()
    {
        if (imageHolders == null)
        {
            stopRefreshTimer();
        }
        else
        {
            // Example: position 5 with 3 holders shows holder 2, and position becomes 6.
            String imageId = imageHolders.get(position % imageHolders.size()).getImageId();
            setImageDrawable(imageId2Drawable.get(imageId));
            position++;
        }

    }


    /*
     * prepareImageHolders
     * */
    private void prepareImageHolders()
    {
        imageHolders = new ArrayList<ImageHolder>();

        if (calletroAdProvider != null)
        {

            /*
             * go over the banners list and create an image holder for each banner
             * */
            if (banners != null)
            {
                for (APBanner aBanner : banners)
                {
                    String url = "";
                    // Picks one of four URLs by screen class and by the orientation fixed at
                    // construction.
                    if (isXLargeScreen)
                    {
                        url = isLandscape ? aBanner.getLarge_landscape_image_url() :
                                aBanner.getLarge_portrait_image_url();
                    }
                    else
                    {
                        url = isLandscape ? aBanner.getSmall_landscape_image_url() :
                                aBanner.getSmall_portrait_image_url();
                    }

                    String link_url = aBanner.getLink_url();

                    boolean useLinkUrl = !StringUtil.isEmpty(link_url);

                    // Link banners carry their own banner id, and category banners carry their
                    // category id.
                    ImageHolder imageHolder = new ImageHolder(aBanner.getName(),
                                                              useLinkUrl ? aBanner.getId() : aBanner.getCategory_id(),
                                                              url);
                    if (useLinkUrl)
                    {
                        imageHolder.setExtension(TYPE_KEY, TYPE_LINK);
                        imageHolder.setExtension(LINK_URL_KEY, link_url);
                    }
                    else
                    {
                        imageHolder.setExtension(TYPE_KEY, TYPE_CATEGORY);
                    }

                    imageHolders.add(imageHolder);
                }
            }

        }


    }


    public ImageHolder getCurrentImageHolder()
    {

        int currentNum = 0;

        // position already points past the shown image, so the current one is position - 1. At 0
        // nothing has rotated yet, so holder 0 is used. Example: after holder 1 of 3 is shown,
        // position is 2 and this returns holder 1.
        if (position == 0)
        {
            currentNum = 0;
        }
        else
        {
            currentNum = position - 1;
        }

        return imageHolders.get(currentNum % imageHolders.size());

    }


    @Override
    public View makeView()
    {
        ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.MATCH_PARENT,
                                                          ImageSwitcher.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to the switcher's full size, ignoring its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    private class BannersContainerListener extends APModelLoaderTaskListener
    {

        public BannersContainerListener(Context context)
        {
            super(context);
        }

        @Override
        public void handleException(Exception e)
        {

        }


        @Override
        public void onTaskComplete(APModel model)
        {
            // Stored in the shared static, so later instances skip the fetch. The model must be an
            // APBannersContainer.
            banners = ((APBannersContainer) model).getBanners();
            bannersContainerLoaded = true;
            // now load the images of the ads
            loadBannersImages();
        }

    }


    private class ImageLoadListener implements AsyncTaskListener<ImageHolder[]>
    {
        @Override
        public void onTaskStart()
        {

        }

        @Override
        public void onTaskComplete(ImageHolder[] images)
        {
            onImagesLoaded(images);
        }

        @Override
        public void handleException(Exception e)
        {

        }

        public void onImagesLoaded(ImageHolder[] images)
        {
            for (ImageHolder imageHolder : images)
            {
                // Keyed by image id, which matches the lookup in showNextBanner.
                imageId2Drawable.put(imageHolder.getImageId(), imageHolder.getDrawable());
            }

            addsLoaded = true;
            if (runOnLoad)
            {
                showBanners();
            }

        }


    }

    private class RefreshTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Timer tasks run on a background thread, but the switcher must be changed on the UI
            // thread.
            mContext.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showNextBanner();
                }
            });
        }

    }

    public void setClickCallback(OnClickCallback clickCallback)
    {
        this.clickCallback = clickCallback;
    }


    public static boolean isLinkUrl(ImageHolder imageHolder)
    {
        // Compares from the constant side, so a holder with no type extension yields false.
        return TYPE_LINK.equals(imageHolder.getExtension(TYPE_KEY));
    }

    /**
     * Resets all shared state so the next load fetches the list and the images again. Existing
     * views keep their timers until showNextBanner finds imageHolders null and stops them.
     */
    public static void clear()
    {
        banners = null;
        addsLoaded = false;
        bannersContainerLoaded = false;
        imageHolders = null;
        imageId2Drawable = new HashMap<String, Drawable>();
        instanceNum = 0;
    }



}
