/*
 * Sorts the current screen into an APAdSize bucket from its width in density-independent pixels
 * and its orientation. getWidth reads the display width in pixels, preferring Display.getSize
 * called by reflection and falling back to Display.getWidth. getCorrectDeviceSize divides that
 * width by density, then runs a cascade of checks in which a later check can overwrite an earlier
 * one.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

import java.lang.reflect.Method;

public class APBannersUtil {

    public enum APAdSize{
        SMARTPHONE_PORTRAIT,
        SMARTPHONE_LANDSCAPE,
        SMARTPHONE_WIDE_PORTRAIT,
        SMARTPHONE_WIDE_LANDSCAPE,
        TABLTE_MINI_PORTRAIT,
        TABLTE_MINI_LANDSCAPE,
        TABLTE_PORTRAIT,
        TABLTE_LANDSCAPE
    }


   public static APAdSize getCorrectDeviceSize(Context context)
    {
        DisplayMetrics m = context.getResources().getDisplayMetrics();

       float deviceWidth;
        // The context must be an Activity, since the cast throws otherwise.
        Activity activity = (Activity)context;

        // Example: 1080 px at density 3.0 gives 360 dp, which in portrait lands on
        // SMARTPHONE_WIDE_PORTRAIT.
        deviceWidth=getWidth(activity)/m.density;
         APAdSize deviceSize = null;

// Check the orientation screen size

        boolean isOrientationPortrait = OSUtil.isOrientationPortrait(activity);

        // Each later check also fires when nothing has matched yet, so the result is never null
        // and the narrowest bucket is the fallback.
        if(isOrientationPortrait)
        {
            // big >= 720
            if(deviceWidth >= 720)
            {
                deviceSize=APAdSize.TABLTE_PORTRAIT;
            }
            //mini
            if((deviceWidth >= 600 && deviceWidth < 720)||deviceSize == null)
            {
              deviceSize=APAdSize.TABLTE_MINI_PORTRAIT;
            }
            //wide
            if((deviceWidth > 320 && deviceWidth < 600)||deviceSize == null)
            {
                deviceSize=APAdSize.SMARTPHONE_WIDE_PORTRAIT;
            }
            //normal
            if(deviceWidth <= 320 ||deviceSize == null)
            {
                deviceSize=APAdSize.SMARTPHONE_PORTRAIT;
            }

        }
        else
        {
            // big >= 1280
            if(deviceWidth >= 1280)
            {
                deviceSize=APAdSize.TABLTE_LANDSCAPE;
            }
            //mini
            if((deviceWidth >= 960 && deviceWidth < 1280)||deviceSize == null)
            {
                deviceSize=APAdSize.TABLTE_MINI_LANDSCAPE;
            }
            //normal
            if(deviceWidth <= 960 ||deviceSize == null)
            {
                // Landscape has no wide phone bucket. At exactly 960 dp the mini tablet size is
                // set and then overwritten here, so 960 ends as SMARTPHONE_LANDSCAPE.
                deviceSize=APAdSize.SMARTPHONE_LANDSCAPE;
            }

        }

        if (deviceSize != null) {
            APLogger.debug("APBannersUtil", "CorrectDiviceSiz= " + deviceSize.toString());
        }
        return deviceSize;
    }

    private static int getWidth(Activity context){
        int width=0;
        Point size = new Point();
        Display display = context.getWindowManager().getDefaultDisplay();


        try
        {
            // getSize fills the given point
            Method getWidth= Display.class.getMethod("getSize", Point.class);
            getWidth.invoke(display,size);
            width=size.x;
        }
        catch (Exception ex)
        {
            // Used when the reflective call fails; the exception message is logged and the older
            // width accessor supplies the value.
            width=display.getWidth();

            APLogger.error("APBannersUtil",ex.getMessage());
        }
        return width;

    }

}
