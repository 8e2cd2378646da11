/*
 * Loads the end user profile of an account as a signed GET, then stamps the account id on the
 * parsed profile before the listener receives it.
 */
package com.calletro.loader.json;

import com.calletro.loader.LoadersConstants;
import com.calletro.model.APEndUserProfile;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APEndUserProfileLoader extends APLoader {

    public APEndUserProfile end_user_profile;
    /**
     * Kept on this instance because the instance parsed from the reply is a separate object whose
     * transient field stays unset.
     */
    private transient String accountId;

    public APEndUserProfileLoader(AsyncTaskListener asyncTaskListener, String accountId) {
        super(asyncTaskListener, false);
        this.accountId = accountId;
        // The profile path always ends in 0.json; no user id is taken.
        String url = accountUriBuilder(accountId).appendPath(LoadersConstants.END_USER_PROFILE_PATH)
                .appendPath("0.json").build().toString();
        queryUrl = prepareQueryURL("", url, null, true, this);
    }

    /**
     * The profile keeps the account id, which its favorites updates need.
     */
    @Override
    protected void handleLoadResult(APLoader loader) {
        end_user_profile = ((APEndUserProfileLoader) loader).end_user_profile;
        end_user_profile.setAccountId(accountId);
    }

    @Override
    public APEndUserProfile getBean() {
        return end_user_profile;
    }
}
