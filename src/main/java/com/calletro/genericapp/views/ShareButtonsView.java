/*
 * Rebuilds a row of equally wide buttons, one per entry of LABELS, each time updateEntry gets an
 * entry. Each click goes to the matching GenericShareUtils method with the activity, the entry's
 * image holder and the screen name.
 */
package com.calletro.genericapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.utils.GenericShareUtils;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader.ImageHolder;

/**
 * A row of share buttons for an atom entry: natively, on Facebook, on Twitter and by mail.
 * It is hidden while its entry has no share link.
 */
public class ShareButtonsView extends LinearLayout {

    private static final String[] LABELS = {"Share", "Facebook", "Twitter", "Mail"};

    public ShareButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void updateEntry(final Activity activity, APAtomEntry entry, final String screenName) {
        // Clears the buttons of an earlier entry so repeated calls do not add more.
        removeAllViews();
        // One holder serves the visibility check and every button of this entry.
        final ImageHolder holder = ImageHoldersUtil.createAtomEntryImageHolder(entry, null);
        setVisibility(GenericShareUtils.isShareableItem(holder) ? VISIBLE : GONE);
        for (int i = 0; i < LABELS.length; i++) {
            final int kind = i;
            Button button = new Button(getContext());
            button.setText(LABELS[i]);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // kind is the LABELS index, so the two must stay in the same order: 0 is
                    // native, 1 Facebook, 2 Twitter, and anything else mail.
                    if (kind == 0) {
                        GenericShareUtils.shareNative(activity, holder, screenName, null);
                    } else if (kind == 1) {
                        GenericShareUtils.shareFacebook(activity, holder, screenName, null);
                    } else if (kind == 2) {
                        GenericShareUtils.shareTwitter(activity, holder, screenName, null);
                    } else {
                        GenericShareUtils.shareMail(activity, holder, screenName, null);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
