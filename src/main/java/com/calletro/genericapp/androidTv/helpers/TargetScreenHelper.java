/*
 * Fills in and resolves the screen an item opens, and UI builder mode changes the rules. In that
 * mode, an item without a screen id can take the component's target screen, or a key looked up by
 * TvScreensManager. Otherwise the item's own screen id is used as is.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.model.APModel;
import com.calletro.util.StringUtil;

public class TargetScreenHelper {
    public void attemptInsertingTargetScreenIfMissing(APModel item, Component componentMetaData) {
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            String targetScreenId = componentMetaData.getTargetScreenId();
            if (willBeUpdated(targetScreenId, item)) {
                item.setScreen_type(targetScreenId);
            }
        }
    }

    private boolean willBeUpdated(String targetScreenId, APModel item) {
        // Only fills a gap: a non-empty item screen id or an empty target leaves the item
        // unchanged.
        return StringUtil.isNotEmpty(targetScreenId) && StringUtil.isEmpty(item.getScreenId());
    }

    public String extractScreenId(APModel item) {
        return (GenericAppConfigurationUtil.isUIBuilder() ? extractUiBuilderScreenId(item) : item.getScreenId());
    }

    private String extractUiBuilderScreenId(APModel item) {
        return (StringUtil.isNotEmpty(item.getScreenId()) ? item.getScreenId() : findScreenKey(item));
    }

    private String findScreenKey(APModel item) {
        return TvScreensManager.getInstance().findScreenKey(item);
    }
}
