package com.calletro.genericapp.components.model;

import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a dynamic component list: each row's cell count, view type, layout, aspect ratio and
 * per-cell image keys. Rows past the configured ones repeat the last reapetIndex rows, so the row
 * getters accept any index.
 */
public class DynamicRowsMetaData {

    private List<DynamicRowMetaData> rows = new ArrayList<>();
    private int reapetIndex;
    private int divWidth;

    public List<DynamicRowMetaData> getRowsMetaData() {
        return rows;
    }

    /**
     * How many of the last rows repeat once the configured rows are used up.
     */
    public int getReapetIndex() {
        return reapetIndex;
    }

    /**
     * Gap between cells, in dp.
     */
    public int getDivWidth() {
        return divWidth;
    }

    /**
     * The configured row for a running row index: with 4 rows and reapetIndex 2, rows 4, 5, 6
     * give rows 2, 3, 2.
     */
    public DynamicRowMetaData getRowMetaData(int index) {
        int count = rows.size();
        if (index >= count) {
            index = count - reapetIndex + (index - count) % reapetIndex;
        }
        return rows.get(index);
    }

    public int getRowCellNum(int index) {
        return getRowMetaData(index).cellNum;
    }

    public int getRowViewType(int index) {
        return getRowMetaData(index).viewType;
    }

    /**
     * The row's layout resource id, from its layout name.
     */
    public int getRowLayout(int index) {
        return OSUtil.getLayoutResourceIdentifier(getRowMetaData(index).layout);
    }

    public float getRowAspectRatio(int index) {
        return getRowMetaData(index).aspectRatio;
    }

    public static class DynamicRowMetaData {

        private int cellNum;
        private int viewType;
        private String layout;
        private float aspectRatio;
        private List<String> cellImagesKeys = new ArrayList<>();

        public List<String> getCellImagesKeys() {
            return cellImagesKeys;
        }

        /**
         * The image key of the cell at index, or null when the row names none for it.
         */
        public String getCellImagesKeys(int index) {
            return index < cellImagesKeys.size() ? cellImagesKeys.get(index) : null;
        }
    }
}
