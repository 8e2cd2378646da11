package com.calletro.genericapp.fragments;

/**
 * The tablet photo gallery: each photo with its title and description.
 */
public class PhotoGalleryTabletFragment extends PhotoGallerySmartphoneFragment {
    @Override
    protected boolean shouldDisplayDescription() {
        return true;
    }
}
