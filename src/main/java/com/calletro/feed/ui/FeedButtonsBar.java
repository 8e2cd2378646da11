/*
 * Holds at most one button at a time. Each call to setEpisodeMetaData first removes the previous
 * button. It then adds a new one only when the episode has an external link with a non-empty url.
 * The label comes from the link, else from the "external_link_text" string key, and a tap opens
 * the url in the browser.
 */
package com.calletro.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * The feed screen's buttons: the episode's external link, when it has one.
 */
public class FeedButtonsBar extends LinearLayout {

    private Button externalLinkButton;

    public FeedButtonsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setEpisodeMetaData(FeedMetaData feedMetaData, final APEpisode episode, boolean challengeMode) {
        // Removing first stops repeated calls from stacking buttons. It also leaves the bar empty
        // when the new episode has no usable link.
        if (externalLinkButton != null) {
            removeView(externalLinkButton);
            externalLinkButton = null;
        }
        if (episode == null || episode.getExternal_link() == null || StringUtil.isEmpty(episode.getExternal_link().getUrl())) {
            return;
        }
        externalLinkButton = new Button(getContext());
        String label = episode.getExternal_link().getLabel();
        // An empty or null link label falls back to the shared text key.
        externalLinkButton.setText(!StringUtil.isEmpty(label) ? label : StringUtil.getTextFromKey("external_link_text"));
        externalLinkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OSUtil.launchBrowser(getContext(), episode.getExternal_link().getUrl());
            }
        });
        addView(externalLinkButton);
    }
}
