/*
 * Looks up top-level content categories by id to get a name or a thumbnail image URL, and supplies
 * an image-load listener for category logos. Only direct children of AppData's content category
 * are searched. An empty id or no match gives an empty string.
 */
package com.calletro.genericapp.utils;

import android.widget.ImageView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

public class TopLevelCategoryUtils {

    public static String getTopLevelCategoryName(String id) {
        String msg = "";
        if (!StringUtil.isEmpty(id)) {
            APCategory topLevelParent = getTopLevelCategory(
                AppData.getContentCategory(), id);

            if (topLevelParent != null) {
                msg = topLevelParent.getName();
            }
        }
        return msg;
    }

    public static String getTopLevelCategoryImageURL(String programId) {
        return getTopLevelCategoryImageURL(programId, "channel_logo_thumbnail");
    }

    public static String getTopLevelCategoryImageURL(String id, String thumbnailSize) {
        String msg = "";
        if (!StringUtil.isEmpty(id)) {

            APCategory topLevelParent = getTopLevelCategory(
                AppData.getContentCategory(), id);

            if (topLevelParent != null) {
                msg = topLevelParent.getImage_json(thumbnailSize);

            }
        }
        return msg;
    }

    /**
     * Scans only the direct children of category, not deeper levels, and keeps looping after a
     * match, so with duplicate ids the last one wins. A null category gives null.
     */
    private static APCategory getTopLevelCategory(APCategory category, String id) {

        APCategory topLevelParent = null;
        if (category != null) {
            for (APCategory apcategory : category.getChildren()) {

                if (apcategory.getId().equals(id)) {
                    topLevelParent = apcategory;
                }
            }
        }
        return topLevelParent;
    }

    /**
     * Applies a loaded logo to its ImageView only if the view still belongs to the item it was
     * created for.
     */
    public static class TopLevelCategoryLogoLoaderListener implements ImageLoader.APImageListener {

        private String mItemId;
        private ImageView mImageView;

        public TopLevelCategoryLogoLoaderListener(ImageView imageView, String channelId) {
            mItemId = channelId;
            mImageView = imageView;
        }

        @Override
        public void handleException(Exception e) {

        }

        @Override
        public void onRequestSent(final ImageLoader.ImageHolder imageHolder) {

        }

        @Override
        public void onTaskComplete(final ImageLoader.ImageHolder[] imageHolders) {

            // The view's tag holds the id of the item it currently shows. If the view was rebound
            // to another item while loading, the ids differ and the late drawable is dropped. Only
            // the first holder in the result is used.
            String boundItemId = (String) mImageView.getTag();
            if (mItemId.equals(boundItemId)) {
                mImageView.setImageDrawable(imageHolders[0].getDrawable());
            }
        }

        @Override
        public void onTaskStart() {

        }
    }

}
