package com.calletro.genericapp.androidTv.helpers;

import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.model.APModel;
import com.calletro.util.StringUtil;

public class TargetScreenHelper {
    /**
     * Only under UI builder configuration. It changes the item only when the component has a
     * target and the item has no screen id.
     */
    public void attemptInsertingTargetScreenIfMissing(APModel APItem, Component componentMetaData) {
        if (GenericAppConfigurationUtil.isUIBuilder()) {
            String targetScreenId = componentMetaData.getTargetScreenId();
            if (willBeUpdated(targetScreenId, APItem)) {
                // The screen type is set, while willBeUpdated checks getScreenId.
                APItem.setScreen_type(targetScreenId);
            }
        }
    }

    private boolean willBeUpdated(String targetScreenId, APModel APItem) {
        return StringUtil.isNotEmpty(targetScreenId) && StringUtil.isEmpty(APItem.getScreenId());
    }

    public String extractScreenId(APModel APItem) {
        // Outside UI builder the item's screen id is returned as is, even if it is empty.
        return (GenericAppConfigurationUtil.isUIBuilder() ? extractUiBuilderScreenId(APItem) : APItem.getScreenId());
    }

    private String extractUiBuilderScreenId(APModel APItem) {
        // Falls back to a TvScreensManager lookup when the item has no screen id of its own.
        return (StringUtil.isNotEmpty(APItem.getScreenId()) ? APItem.getScreenId() : findScreenKey(APItem));
    }

    private String findScreenKey(APModel APItem) {
        return TvScreensManager.getInstance().findScreenKey(APItem);
    }
}
