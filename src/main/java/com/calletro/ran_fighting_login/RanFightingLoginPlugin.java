/*
 * Login plugin that sends the user to a web login page whose URL comes from the plugin parameters,
 * and treats any stored non-null token as logged in. Logout clears the token. A plugin-scheme link
 * with type login and action logout triggers that logout and shows a result dialog.
 */
package com.calletro.ran_fighting_login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.calletro.plugin_manager.PluginSchemeI;
import com.calletro.plugin_manager.login.BaseLoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.StringUtil;

import java.util.Map;

public class RanFightingLoginPlugin extends BaseLoginContract implements PluginSchemeI
{
    /**
     * Returns null when there are no plugin params or the chosen value is not a String. Only a
     * Boolean true under is_age_verification picks age_verification_url; a String "true" still
     * yields login_url.
     */
    public String getLoginUrl(final Map extraRequestParams)
    {
        String loginUrl = null;

        Map pluginParams = this.getPluginParams();

        if (null != pluginParams)
        {
            boolean showSignUp = false;

            if (null != extraRequestParams)
            {
                Object showSignUpObject = extraRequestParams.get("is_age_verification");
                showSignUp = (showSignUpObject instanceof Boolean) && ((Boolean)showSignUpObject);
            }

            Object loginUrlObject = pluginParams.get(showSignUp ? "age_verification_url" : "login_url");
            loginUrl = (loginUrlObject instanceof String) ? (String)loginUrlObject : null;
        }

        return loginUrl;
    }

    @Override
    protected void login(final Context context, final Map extraRequestParams)
    {
        final String loginUrl = getLoginUrl(extraRequestParams);

        // With no usable URL no page opens; the current token state is reported at once as the
        // login result.
        if (StringUtil.isNotEmpty(loginUrl))
        {
            RanFightingLoginActivity.launchWebView(context, loginUrl);
        }
        else
        {
            final boolean isTokenValid = LoginManager.getLoginPlugin().isTokenValid();
            notifyEvent(context, LoginManager.RequestType.LOGIN, isTokenValid);
        }
    }

    @Override
    protected void logout(final Context context, final Map extraRequestParams)
    {
        setToken(null);
        // Reports success unconditionally, because setToken(null) makes isTokenValid false.
        notifyEvent(context, LoginManager.RequestType.LOGOUT, true);
    }

    @Override
    protected void login(final Context context, final Playable requestedPlayable, final Map extraRequestParams)
    {
        // The requested item is not used; this login behaves the same as the plain one.
        login(context, extraRequestParams);
    }

    @Override
    public boolean handlePluginScheme(final Context context, final Map<String, String> pluginSchemeQuery)
    {
        boolean handled = false;

        // Any other query returns false and shows no dialog.
        if ("login".equals(pluginSchemeQuery.get("type")) && "logout".equals(pluginSchemeQuery.get("action")))
        {
            if(isTokenValid()) {
                logout(context, null);
            }

            // Also true when no token existed before, so a user who is already logged out sees the
            // success message; the method returns true only in this success case.
            final boolean logoutSucceeded = !isTokenValid();
            handled = logoutSucceeded;
            final Map params = getPluginParams();
            // The dialog text comes from the plugin params, under logout_successed_msg or
            // logout_failed_msg.
            final String message = (String)params.get(logoutSucceeded ? "logout_successed_msg" : "logout_failed_msg");


            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    R.style.Theme_AppCompat_Light_Dialog));
            builder.setMessage(message)
                    .setTitle("Logout")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int which)
                        {
                            if (null != context)
                            {
                                // OK navigates back only when the dialog was opened from an
                                // Activity.
                                if (context instanceof Activity)
                                {
                                    ((Activity) context).onBackPressed();
                                }
                            }
                        }
                    })
                    .show();
        }

        return handled;
    }

    @Override
    public boolean isTokenValid()
    {
        final String token = getToken();
        // Any non-null token counts, including an empty string.
        return token != null;
    }

    @Override
    public boolean isItemLocked(final Object item)
    {
        final boolean isProgram = (item instanceof Playable);
        boolean itemLocked = false;

        return itemLocked;
    }
}
