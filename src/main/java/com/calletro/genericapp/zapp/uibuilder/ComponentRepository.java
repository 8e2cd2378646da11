package com.calletro.genericapp.zapp.uibuilder;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappScreen;

import io.reactivex.Observable;

/**
 * Component metadata, cell icon setters and banner layouts of the integrated layout families,
 * built from each family's description.
 */
public interface ComponentRepository {

    Observable<ComponentMetaData> getComponentMetadata(ZappScreen zappScreen);

    Observable<ComponentMetaData> getBannerComponentMetadata(ComponentMetaData metaData);

    Observable<IconSetter> getIconSetter(ComponentMetaData metaData, GenericAppConstants.CellItemType cellType);

    /**
     * The layout name of the family's inline banner for a banner size, "banner_1" by default.
     */
    Observable<String> getBannerLayout(ComponentMetaData metaData, String bannerSizeKey);
}
