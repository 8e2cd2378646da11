package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calletro.atom.model.APAtomEntry;

/**
 * A fragment showing one atom entry, passed in its arguments under "gallery_entry_key" (with the
 * feed's name under "atom_feed_name_key").
 */
public class GenericAtomEntryFragment extends Fragment {
    public static final String ENTRY_KEY = "gallery_entry_key";
    public static final String ATOM_FEED_NAME_KEY = "atom_feed_name_key";

    protected APAtomEntry mAtomEntry;
    protected String mAtomFeedName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAtomEntry = (APAtomEntry) getArguments().getSerializable(ENTRY_KEY);
            mAtomFeedName = getArguments().getString(ATOM_FEED_NAME_KEY);
        }
    }
}
