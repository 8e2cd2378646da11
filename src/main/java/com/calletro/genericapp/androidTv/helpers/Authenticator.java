/*
 * Decides whether a VOD item needs an authentication flow and, if so, runs it through a handler
 * for the first relevant provider. shouldStartAuthenticationFlow must be called first because it
 * stores the handler that startAuthenticationFlow uses. Without that earlier call,
 * startAuthenticationFlow does nothing.
 */
package com.calletro.genericapp.androidTv.helpers;

import android.app.Activity;

import com.calletro.authprovider.AuthenticationProviderBaseHandler;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVodItem;

import java.util.ArrayList;
import java.util.List;

public class Authenticator {
    /**
     * Set only by shouldStartAuthenticationFlow, and only when the item needs authentication.
     */
    AuthenticationProviderBaseHandler authenticationHandler;

    public boolean shouldStartAuthenticationFlow(APVodItem item, Activity activity) {
        boolean doesVodNeedAuthentication = doesVodNeedAuthentication(item);

        if (doesVodNeedAuthentication) {
            authenticationHandler = getAuthenticationHandler(item, activity);
            // Returns true only when a handler was obtained, so a caller can rely on
            // startAuthenticationFlow having something to start.
            return (authenticationHandler != null);
        } else {
            return false;
        }
    }

    public void startAuthenticationFlow() {
        if (authenticationHandler != null) {
            authenticationHandler.startAuthorization(null);
        }
    }

    /**
     * Any one of these means no authentication: a free item, a null or empty provider id array, or
     * ids that match no relevant provider.
     */
    private boolean doesVodNeedAuthentication(APVodItem item) {
        if (isVodFree(item)) {
            return false;
        }

        if (getNumberOfProviders(item) == 0) {
            return false;
        }

        if (getNumberOfRelevantProviders(item) == 0) {
            return false;
        }

        return true;
    }

    boolean isVodFree(APVodItem item) {
        return item.isFree();
    }

    int getNumberOfProviders(APVodItem item) {
        //noinspection DataFlowIssue
        return (item.getAuthorization_providers_ids() != null ? item.getAuthorization_providers_ids().length : 0);
    }

    int getNumberOfRelevantProviders(APVodItem item) {
        return getRelevantAuthenticationProviders(item).size();
    }

    public AuthenticationProviderBaseHandler getAuthenticationHandler(APVodItem item, Activity activity) {
        List<APAuthenticationProvider> providers = getRelevantAuthenticationProviders(item);
        // Only the first relevant provider is used; with none, null is returned.
        return (providers.size() > 0 ? AuthenticationProviderUtil.getAuthHandlerInstance(providers.get(0), activity, item) : null);
    }

    private List<APAuthenticationProvider> getRelevantAuthenticationProviders(APVodItem item) {
        List<APAuthenticationProvider> providers = AuthenticationProviderUtil.getRelavantProviders(item.getAuthorization_providers_ids());
        // A null result from the utility becomes an empty list, so callers can take size() without
        // a null check.
        return (providers == null ? new ArrayList<APAuthenticationProvider>() : providers);
    }
}
