/*
 * Shows one image. load prefers the remote image at the data url, loaded scaled with the
 * component's placeholder, and otherwise uses the drawable resource that the image key names. When
 * neither applies, or the layout has no image view, the view is left as it was.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * An image component: the image at the component's data url, or else the drawable its image key
 * names.
 */
public class ImageViewComponent extends ComponentLayout {

    public ImageViewComponent(Context context) {
        super(context);
    }

    public ImageViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflated from XML with its image view already, it keeps it. */
    @Override
    protected boolean shouldInflateLayout(ComponentMetaData metaData) {
        // With no children the layout is inflated; any existing child counts as already inflated.
        return getChildCount() == 0;
    }

    @Override
    protected void handleRecycledVIew(ComponentMetaData metaData) {
        // For a recycled view only the metadata is replaced, and the inflated children are kept.
        setMetaData(metaData);
    }

    @Override
    public void load() {
        ImageView imageView = (ImageView) findViewById(OSUtil.getResourceId("component_image"));
        if (imageView == null) {
            return;
        }
        ComponentMetaData metaData = getMetaData();
        if (StringUtil.isNotEmpty(metaData.getDataUrl())) {
            ComponentsUtil.loadScaledImage(getContext(), imageView, new ImageLoader.ImageHolder(metaData.getDataUrl()), metaData.getCellPlaceholder());
        } else if (StringUtil.isNotEmpty(metaData.getImageJsonKey())
                && OSUtil.getDrawableResourceIdentifier(metaData.getImageJsonKey()) != 0) {
            imageView.setImageResource(OSUtil.getDrawableResourceIdentifier(metaData.getImageJsonKey()));
        }
    }
}
