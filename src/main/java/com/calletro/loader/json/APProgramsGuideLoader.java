/*
 * Loads the program guide of one channel as a signed GET; the reply's programs_guide field becomes
 * the APProgramsGuide handed to the listener.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APProgramsGuideLoader extends APLoader {

    public APProgramsGuide programs_guide;

    public APProgramsGuideLoader(AsyncTaskListener asyncTaskListener, String channelId, String accountId) {
        super(asyncTaskListener, false);
        // The path is .../accounts/{accountId}/{CHANNELS_PATH}/{channelId}/{PROGRAMS_PATH}.json,
        // with no broadcaster segment.
        String url = accountUriBuilder(accountId).appendPath(LoadersConstants.CHANNELS_PATH).appendPath(channelId)
                .appendPath(LoadersConstants.PROGRAMS_PATH + ".json").build().toString();
        // The channel id prefixes the debug log line.
        queryUrl = prepareQueryURL(channelId, url, null, true, this);
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        programs_guide = ((APProgramsGuideLoader) loader).programs_guide;
    }

    @Override
    public APProgramsGuide getBean() {
        return programs_guide;
    }
}
