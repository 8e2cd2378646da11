/*
 * Reads a gallery atom entry and feed name from the intent, titles the screen with the entry, and
 * adds the photo gallery fragment from GenericFragmentUtil into the generic set frame once.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.OSUtil;

import java.io.Serializable;

/**
 * Shows a photo gallery atom entry in the photo gallery fragment for the device.
 */
public class PhotoGalleryAtomActivity extends GenericSetLayoutActivity {

    private static final String ENTRY_KEY = "gallery_entry_key";
    private static final String ATOM_FEED_NAME_KEY = "atom_feed_name_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must pass an APAtomEntry, since the extra is cast to it; when it is absent the
        // title is skipped but the fragment is still built with null.
        APAtomEntry entry = (APAtomEntry) getIntent().getSerializableExtra(ENTRY_KEY);
        if (entry != null) {
            setTitle(entry.getTitle());
        }
        // Skipped on recreation so the restored fragment is not added twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.generic_set_fragment_frame, GenericFragmentUtil.getPhotoGalleryFragment(this, entry,
                            getIntent().getStringExtra(ATOM_FEED_NAME_KEY)))
                    .commit();
        }
    }

    public static void launchPhotoGalleryActivity(Context context, Serializable atomEntry, String atomFeedName,
                                                  String analyticsScreenName) {
        Intent intent = new Intent(context, PhotoGalleryAtomActivity.class);
        intent.putExtra(ENTRY_KEY, atomEntry);
        intent.putExtra(ATOM_FEED_NAME_KEY, atomFeedName);
        // Stored under the same key as ShowComponentActivity's SCREEN_NAME_KEY.
        intent.putExtra("analytics_screen_name", analyticsScreenName);
        OSUtil.startActivity(context, intent, 336);
    }
}
