/*
 * Pairs a navigation menu item with what is needed to display it: whether selection highlights it
 * (true by default), nested holders for sub-items, image holders for default, pressed and disabled
 * looks, and an optional factory for a custom view.
 */
package com.calletro.zapproot.datatype;

import android.view.View;

import com.calletro.loader.image.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class NavigationMenuViewHolder {
    public NavigationMenuItem navigationMenuItem;
    public boolean shouldHighlightOnSelection = true;
    public List<NavigationMenuViewHolder> nestedNavigationMenuViewHolder = new LinkedList<>();

    public ImageLoader.ImageHolder defaultImageHolder;
    public ImageLoader.ImageHolder pressedImageHolder;
    public ImageLoader.ImageHolder disabledImageHolder;

    public CustomViewFactory customViewFactory;

    public interface CustomViewFactory {
        View getCustomView();
    }
}
