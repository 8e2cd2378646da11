package com.calletro.authprovider;

import android.app.Activity;
import android.content.Intent;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

/**
 * Signs the user in to an item's authentication provider: opens the provider's page for a result
 * and keeps the token the page returns ("token" extra) for that provider.
 */
public class AuthenticationProviderBaseHandler {

    /** Told when a token was received. */
    public interface AuthorizationListener {
        void onAuthorized(String token);
    }

    protected final APAuthenticationProvider provider;
    protected final Activity activity;
    protected final APVodItem item;
    private AuthorizationListener listener;

    public AuthenticationProviderBaseHandler(APAuthenticationProvider provider, Activity activity, APVodItem item) {
        this.provider = provider;
        this.activity = activity;
        this.item = item;
    }

    public void startAuthorization(AuthorizationListener listener) {
        this.listener = listener;
        OSUtil.launchBrowserForResult(activity, provider.getUrl(), AuthenticationProviderUtil.AUTH_PROVIDER_RESULT_CODE);
    }

    public void handleActivityResult(int resultCode, Intent data) {
        String token = data != null ? data.getStringExtra("token") : null;
        if (resultCode == Activity.RESULT_OK && StringUtil.isNotEmpty(token)) {
            PreferenceUtil.getInstance().setStringPref(AuthenticationProviderUtil.getTokenKey(provider.getId()), token);
            if (listener != null) {
                listener.onAuthorized(token);
            }
        }
    }
}
