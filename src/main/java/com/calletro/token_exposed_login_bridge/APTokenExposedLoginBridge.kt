/*
 * Returns the current login plugin's token to JavaScript as a map under "loginToken". The React
 * context is held only through a weak reference. The promise is rejected if that context is gone
 * or has no current activity, and also if LoginManager returns no login plugin.
 */
package com.calletro.token_exposed_login_bridge

import com.calletro.plugin_manager.login.LoginManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import java.lang.ref.WeakReference

class APTokenExposedLoginBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val MISSING_CONTEXT_REJECT_MESSAGE: String = "No context"
    private val MISSING_LOGIN_PLUGIN_REJECT_MESSAGE: String = "No login plugin"
    private val MISSING_LOGIN_PLUGIN_REJECT_CODE: String = "5"
    /**
     * Holding the context weakly means this module does not keep it alive, so get() may return
     * null later.
     */
    private val reactContextWeakReference = WeakReference<ReactContext>(reactContext)

    @ReactMethod
    fun getLoginToken(
        additionalParams: ReadableMap,
        promise: Promise
    ) {
        val context = reactContextWeakReference.get()
        // This check passes only when the context still exists and has an activity in the
        // foreground.
        if (context?.currentActivity == null) {
            promise.reject(
                MISSING_LOGIN_PLUGIN_REJECT_CODE,
                MISSING_CONTEXT_REJECT_MESSAGE
            )
            return
        }
        val loginPlugin = LoginManager.getLoginPlugin()
        if (loginPlugin == null) {
            promise.reject(
                MISSING_LOGIN_PLUGIN_REJECT_CODE,
                MISSING_LOGIN_PLUGIN_REJECT_MESSAGE
            )
            return
        }
        // The token is read fresh on every call rather than cached in this module.
        val token = loginPlugin.token

        val writableMap = WritableNativeMap()
        writableMap.putString("loginToken", token)

        promise.resolve(writableMap)
    }

    /**
     * JavaScript looks up this module by this name.
     */
    override fun getName() = "APTokenExposedLoginBridge"

}
