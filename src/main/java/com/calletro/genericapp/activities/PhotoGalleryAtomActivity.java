package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.ui.APUIUtils;

import java.io.Serializable;

/**
 * Shows a photo gallery atom entry in the photo gallery fragment for the device.
 */
public class PhotoGalleryAtomActivity extends GenericBaseFragmentActivity {

    private static final String ENTRY_KEY = "gallery_entry_key";
    private static final String ATOM_FEED_NAME_KEY = "atom_feed_name_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);
        APAtomEntry entry = (APAtomEntry) getIntent().getSerializableExtra(ENTRY_KEY);
        if (entry != null) {
            setTitle(entry.getTitle());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.generic_set_fragment_frame, GenericFragmentUtil.getPhotoGalleryFragment(this, entry,
                            getIntent().getStringExtra(ATOM_FEED_NAME_KEY)))
                    .commit();
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }

    public static void launchPhotoGalleryActivity(Context context, Serializable atomEntry, String atomFeedName,
                                                  String analyticsScreenName) {
        Intent intent = new Intent(context, PhotoGalleryAtomActivity.class);
        intent.putExtra(ENTRY_KEY, atomEntry);
        intent.putExtra(ATOM_FEED_NAME_KEY, atomFeedName);
        intent.putExtra("analytics_screen_name", analyticsScreenName);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 336);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
