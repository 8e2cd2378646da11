/*
 * Renders a button component. load finds the button view by its resource name, sets the
 * component's title on it and installs a click listener that reads the metadata when clicked. A
 * non-empty target screen comes first: it launches that screen with a data source built from the
 * component's source type, source id and title. Only when there is no target screen does a WEB_URL
 * source open its source id in the browser; any other case does nothing.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * A button showing the component's title. A click opens the target screen with the component's
 * source, or else the component's web url in the browser.
 */
public class ButtonComponent extends ComponentLayout {

    public ButtonComponent(Context context) {
        super(context);
    }

    public ButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void load() {
        final ComponentMetaData metaData = getMetaData();
        TextView button = (TextView) findViewById(OSUtil.getResourceId("component_button"));
        // A layout without the button view leaves the component without text or click handling
        // instead of failing.
        if (button == null) {
            return;
        }
        button.setText(metaData.getTitle());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(metaData.getTargetScreen())) {
                    // A missing source type is passed on as null rather than calling name() on it.
                    ComponentMetaData.DataSourceType type = metaData.getSourceType();
                    GenericSetActivity.launchGenericSetActivityWithScreenId(getContext(),
                            new GenericFragmentUtil.DataSourceHolder(type != null ? type.name() : null, metaData.getDataSourceId(), "", metaData.getTitle()),
                            new GenericSetActivity.GenericSetActivityOptions(metaData.getTitle(), "Button", metaData.getTitle()),
                            metaData.getTargetScreen());
                } else if (metaData.getSourceType() == ComponentMetaData.DataSourceType.WEB_URL) {
                    OSUtil.launchBrowser(getContext(), metaData.getDataSourceId());
                }
            }
        });
    }
}
