/*
 * Builds a component's header row. init inflates the chosen header layout into this view, setData
 * stores the metadata and image holder, and populateHeader fills the inflated views from them. The
 * calls must come in that order: populateHeader looks up views that init inflates and reads the
 * fields that setData sets, dereferencing the metadata, its header and the holder without null
 * checks. The click listener reads the stored metadata and holder at click time.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.components.model.ComponentHeaderMetaData;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.HeaderStyle;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * The header row of a component: its title (when the header shows it), image and background
 * colour; a clickable header with a target screen opens that screen with the component's source.
 */
public class HeaderLayout extends RelativeLayout {
    private ComponentMetaData metaData;
    private ImageLoader.ImageHolder holder;

    public HeaderLayout(Context context) {
        super(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the header layout of the layout code (HeaderStyle), the first header layout by default. */
    public void init(String layoutCode) {
        // An unknown or null layout code yields no layout name, and both fall back to
        // component_header_01.
        String layoutName = layoutCode != null ? HeaderStyle.layouts.get(layoutCode) : null;
        int layoutId = OSUtil.getLayoutResourceIdentifier(layoutName != null ? layoutName : "component_header_01");
        // Old children are removed so that re-initialising a header does not stack two layouts.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setData(ComponentMetaData metaData, ImageLoader.ImageHolder holder) {
        this.metaData = metaData;
        this.holder = holder;
    }

    public void populateHeader() {
        final ComponentHeaderMetaData header = metaData.getHeader();
        TextView title = (TextView) findViewById(OSUtil.getResourceId("item_title"));
        if (title != null) {
            title.setText(holder.getTitle());
            // The title text is set either way but hidden unless the header asks to show it.
            title.setVisibility(header.isShowTitle() ? VISIBLE : GONE);
        }
        if (StringUtil.isNotEmpty(header.getBackgroundColor())) {
            int colorId = OSUtil.getColorResourceIdentifier(header.getBackgroundColor());
            // A colour name with no matching resource resolves to 0 and leaves the current
            // background untouched.
            if (colorId != 0) {
                setBackgroundColor(getResources().getColor(colorId));
            }
        }
        ImageView image = (ImageView) findViewById(ComponentsUtil.getImageViewId(holder));
        // The image view is found by an id derived from the holder, and nothing loads when the
        // holder's url is empty.
        if (image != null && StringUtil.isNotEmpty(holder.getUrl())) {
            ComponentsUtil.loadScaledImage(getContext(), image, holder, metaData.getCellPlaceholder());
        }
        if (header.isClickable() && StringUtil.isNotEmpty(header.getTargetScreen())) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComponentMetaData.DataSourceType type = metaData.getSourceType();
                    GenericFragmentUtil.DataSourceHolder source = new GenericFragmentUtil.DataSourceHolder(
                            type != null ? type.name() : null, metaData.getDataSourceId(), "", holder.getTitle());
                    // The data source is marked as opened from a header, which the launch from
                    // ButtonComponent does not do.
                    source.setTargetedByHeader(true);
                    GenericSetActivity.launchGenericSetActivityWithScreenId(getContext(), source,
                            new GenericSetActivity.GenericSetActivityOptions(holder.getTitle(), "Header", holder.getTitle()),
                            header.getTargetScreen());
                }
            });
        } else {
            setOnClickListener(null);
            // Clearing both the listener and clickability undoes a listener set by an earlier
            // populate, so a reused header does not keep opening a screen.
            setClickable(false);
        }
    }
}
