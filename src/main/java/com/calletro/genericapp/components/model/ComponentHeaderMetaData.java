/*
 * Holds the settings of a component header. The values come from the four-value constructor, the
 * setters or a copy. The copy constructor takes all seven fields, including the target screen,
 * side padding and aspect ratio that the four-value constructor leaves at null and 0. A copy can
 * therefore be changed without touching the header it came from, since every field is a String or
 * a primitive.
 */
package com.calletro.genericapp.components.model;

/**
 * Header (or footer) row of a component: its layout, background colour name, title visibility,
 * click target and padding.
 */
public class ComponentHeaderMetaData {

    private String mComponentLayout;
    private String mBackgroundColor;
    private boolean mShowTitle;
    private boolean mIsClickable;
    private String mTargetScreen;
    private int mSidePadding;
    /**
     * Has no setter; only the copy constructor sets it to anything other than 0.
     */
    private float mAspectRatio;

    /**
     * Every field keeps its default: null strings, false flags, 0 padding and 0 aspect ratio.
     */
    public ComponentHeaderMetaData() {
    }

    /**
     * The target screen stays null, and the side padding and aspect ratio stay 0.
     */
    public ComponentHeaderMetaData(String backgroundColor, boolean showTitle, boolean isClickable, String componentLayout) {
        this.mBackgroundColor = backgroundColor;
        this.mShowTitle = showTitle;
        this.mIsClickable = isClickable;
        this.mComponentLayout = componentLayout;
    }

    /**
     * The header to copy must not be null; each field is read from it directly.
     */
    public ComponentHeaderMetaData(ComponentHeaderMetaData header) {
        this.mComponentLayout = header.mComponentLayout;
        this.mBackgroundColor = header.mBackgroundColor;
        this.mShowTitle = header.mShowTitle;
        this.mIsClickable = header.mIsClickable;
        this.mTargetScreen = header.mTargetScreen;
        this.mSidePadding = header.mSidePadding;
        this.mAspectRatio = header.mAspectRatio;
    }

    public String getComponentLayout() {
        return mComponentLayout;
    }

    public void setComponentLayout(String componentLayout) {
        this.mComponentLayout = componentLayout;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.mShowTitle = showTitle;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public void setClickable(boolean clickable) {
        this.mIsClickable = clickable;
    }

    public String getTargetScreen() {
        return mTargetScreen;
    }

    public void setTargetScreen(String targetScreen) {
        this.mTargetScreen = targetScreen;
    }

    public int getSidePadding() {
        return mSidePadding;
    }

    public void setSidePadding(int sidePadding) {
        this.mSidePadding = sidePadding;
    }

    /**
     * Height over width of the header row; 0 leaves its height to the layout.
     */
    public float getAspectRatio() {
        return mAspectRatio;
    }
}
