/*
 * Pager adapter that builds one fragment per tab, with each tab described by an
 * ImageLoader.ImageHolder. getItem picks the data source id from the holder, then takes one of
 * three routes. The first is the UI builder route through the Zapp API. The second is a forced
 * screen type route, used when the AppData flag forceScreenType is set. The third resolves the
 * screen id from the constructor's screen name, the holder, or its category ui tag. The screen
 * name and type are fixed at construction, while the holder list can be replaced through
 * setHolders.
 */
package com.calletro.genericapp.components.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.util.ArrayList;

public class TabSwipePagerAdapter extends FragmentPagerAdapter {
    private String mScreenName;
    private String mScreenType;

    ArrayList<ImageLoader.ImageHolder> holders;


    public TabSwipePagerAdapter(FragmentManager fm, ArrayList<ImageLoader.ImageHolder> holders) {
        // With no screen name or type, getItem falls back to the holder's screen id or its ui tag.
        this(fm, holders, null, null);
    }

    public TabSwipePagerAdapter(FragmentManager fm, ArrayList<ImageLoader.ImageHolder> holders, String screenName, String screenType) {
        super(fm);
        mScreenName = screenName;
        mScreenType = screenType;
        setHolders(holders);
    }

    @Override
    public Fragment getItem(int position) {

        Context context = CustomApplication.getAppContext();
        ImageLoader.ImageHolder holder = holders.get(position);
        String screenId = holder.getExtension("cell_screen_id");
        GenericFragmentUtil.DataSourceHolder dataSourceHolder;
        ComponentMetaData.DataSourceType dataSource = ComponentMetaData.DataSourceType.fromName(holder.getExtension("header data source type"));
        String dataSourceId = "";
        // Atom feed tabs read their source from an extension; every other source type uses the
        // holder's image id.
        if (dataSource == ComponentMetaData.DataSourceType.ATOM_FEED)
            dataSourceId = holder.getExtension("atom content src key");
        else
            dataSourceId = holder.getImageId();

        // In UI builder mode, the screen type is passed both as the screen and as the last
        // argument, alongside the holder's own screen id.
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(dataSource.name(),
                    dataSourceId,
                    "",
                    mScreenType);
            return GenericFragmentUtil.getGenericSetFragmentFromZappAPI(context,
                    mScreenType,
                    dataSourceHolder,
                    screenId,
                    mScreenType);
        }

        // Here the screen type takes the place of a screen id, and the holder's screen id is
        // passed as the tag.
        if (AppData.getBooleanProperty("forceScreenType")) {
            dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(dataSource.name(),
                    dataSourceId,
                    "",
                    mScreenType);
            return GenericFragmentUtil.getGenericSetFragment(context,
                    mScreenType,
                    dataSourceHolder,
                    screenId,
                    holder.getTitle());
        }

        String categoryUiTag = holder.getExtension("category ui_tag");
        if (StringUtil.isEmpty(mScreenName)) {
            // Used only when no screen name was given and the holder has no screen id. For
            // example, a 12-character tag yields its last 4 characters, and a tag of exactly 8
            // characters yields an empty id.
            if (StringUtil.isEmpty(screenId) && categoryUiTag != null && categoryUiTag.length() >= 8) {
                // the screen id follows a fixed-length prefix in the ui tag
                screenId = categoryUiTag.substring(8);
            }
        } else {
            // A screen name given at construction overrides any id taken from the holder.
            screenId = mScreenName;
        }

        String extraUiTag = "";
        // The screen type is passed as the extra tag only when the holder has no category tag.
        if (StringUtil.isEmpty(categoryUiTag)) {
            extraUiTag = mScreenType;
        }

        dataSourceHolder = new GenericFragmentUtil.DataSourceHolder(dataSource.name(),
                dataSourceId,
                categoryUiTag,
                mScreenName);
        return GenericFragmentUtil.getGenericSetFragment(context, screenId, dataSourceHolder, extraUiTag, holder.getTitle());
    }

    @Override
    public int getCount() {
        // A null list counts as no tabs.
        return holders != null ? holders.size() : 0;
    }

    public void setHolders(ArrayList<ImageLoader.ImageHolder> holders) {
        this.holders = holders;
    }

}
