/*
 * Describes one screen component: its data source id and type, and its layout as rows, columns,
 * grid or detail view. It also covers the header, card layout, target screen and child creation.
 */
package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.genericapp.zapp.model.ZappScreen;

public interface Component {
    boolean willLoadChildren();

    String getDataSourceId();

    void setDataSourceId(String dataSourceId);

    ZappScreen.ZappDataSourceType getDataSourceType();

    void setDataSourceType(ZappScreen.ZappDataSourceType dataSourceType);

    String getTag();

    boolean doesMatchTag(String tag);

    int getNumberOfRows();

    int getCardLayoutId();

    boolean isGrid();

    boolean isDetailView();

    int getNumberOfColumns();

    boolean isHeaderVisible();

    int getHeaderLayoutId();

    String getTargetScreenId();

    Component createChild();
}
