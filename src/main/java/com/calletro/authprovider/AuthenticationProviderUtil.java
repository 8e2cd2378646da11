/*
 * Tokens are stored in preferences under one key per provider. A comma-separated list of provider
 * ids, kept under TOKEN_IDS_KEY, records which token keys exist. getTokenKey adds ids to that
 * list, and deleteUnUsedTokens prunes it and removes the matching tokens.
 */
package com.calletro.authprovider;

import android.app.Activity;

import com.calletro.model.APAuthenticationProvider;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account's authentication providers and the tokens kept for them.
 */
public class AuthenticationProviderUtil {

    public static final int AUTH_PROVIDER_RESULT_CODE = 7301;
    private static final String TOKEN_IDS_KEY = "auth_provider_token_ids";

    public static AuthenticationProviderBaseHandler getAuthHandlerInstance(APAuthenticationProvider provider, Activity activity, APVodItem item) {
        return new AuthenticationProviderBaseHandler(provider, activity, item);
    }

    /** The account's providers whose id is among ids; null when there is no account or no ids. */
    public static List<APAuthenticationProvider> getRelavantProviders(String[] ids) {
        // An empty ids array passes this check and gives an empty list, not null.
        if (ids == null || AppData.getAPAccount() == null || AppData.getAPAccount().getAuthenticationProviders() == null) {
            return null;
        }
        List<String> wanted = Arrays.asList(ids);
        List<APAuthenticationProvider> result = new ArrayList<>();
        for (APAuthenticationProvider provider : AppData.getAPAccount().getAuthenticationProviders()) {
            // The result follows the account's provider order, not the order of ids.
            if (wanted.contains(provider.getId())) {
                result.add(provider);
            }
        }
        return result;
    }

    /** Drops the kept tokens of providers the account no longer has. */
    public static void deleteUnUsedTokens(List<APAuthenticationProvider> providers) {
        List<String> current = new ArrayList<>();
        // With null providers, nothing counts as current, so every kept token is removed.
        if (providers != null) {
            for (APAuthenticationProvider provider : providers) {
                current.add(provider.getId());
            }
        }
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        StringBuilder kept = new StringBuilder();
        // An empty stored list splits into a single "", which the next check skips.
        for (String id : prefs.getStringPref(TOKEN_IDS_KEY, "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (current.contains(id)) {
                kept.append(kept.length() > 0 ? "," : "").append(id);
            } else {
                prefs.removePref(getTokenKey(id));
            }
        }
        // Only the surviving ids are written back, in their original order.
        prefs.setStringPref(TOKEN_IDS_KEY, kept.toString());
    }

    /**
     * Every call registers the id, even for a plain read, so any key handed out can be pruned
     * later.
     */
    static String getTokenKey(String providerId) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        String ids = prefs.getStringPref(TOKEN_IDS_KEY, "");
        // Commas around both sides stop partial matches. With ids "12,3" and providerId "1",
        // ",12,3," does not contain ",1,", so the list becomes "12,3,1".
        if (!("," + ids + ",").contains("," + providerId + ",")) {
            prefs.setStringPref(TOKEN_IDS_KEY, ids.isEmpty() ? providerId : ids + "," + providerId);
        }
        return "auth_provider_token_" + providerId;
    }
}
