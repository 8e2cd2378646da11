package com.calletro.genericapp.components.utils;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a composite list: the component it belongs to, the holders it shows (a grid row may
 * hold null placeholders), whether it is the component's first row, and an internal type for rows
 * that are no component cells (a header).
 */
public class CompositeRowHolder {

    public enum InternalType {
        HEADER
    }

    private final ComponentMetaData itemMetaData;
    private List<ImageLoader.ImageHolder> holders;
    private InternalType internalType;
    private boolean firstInComponent;
    private final int size;

    /** size is the number of holders the row is made for. */
    public CompositeRowHolder(int size, ComponentMetaData itemMetaData) {
        this.size = size;
        this.itemMetaData = itemMetaData;
        this.holders = new ArrayList<>(size);
    }

    public void addHolder(ImageLoader.ImageHolder holder, InternalType internalType) {
        holders.add(holder);
        this.internalType = internalType;
    }

    public void clearHolders() {
        holders.clear();
    }

    public List<ImageLoader.ImageHolder> getHolders() {
        return holders;
    }

    /** Keeps the given list itself; null becomes an empty list. */
    public void setHolders(List<ImageLoader.ImageHolder> holders) {
        this.holders = holders != null ? holders : new ArrayList<ImageLoader.ImageHolder>();
    }

    public int getSize() {
        return size;
    }

    public ComponentMetaData getItemMetaData() {
        return itemMetaData;
    }

    public InternalType getInternalType() {
        return internalType;
    }

    public boolean isFirstInComponent() {
        return firstInComponent;
    }

    public void setIsFirstInComponent(boolean firstInComponent) {
        this.firstInComponent = firstInComponent;
    }
}
