/*
 * React Native module, registered as "ZappLogin", that lets JavaScript start a login and ask
 * whether the user is logged in, both through the plugin from LoginManager. Each call settles its
 * promise: it resolves with an isUserLoggedIn map, or rejects with code "5" when the plugin or the
 * current activity is missing.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.login.LoginManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import java.lang.ref.WeakReference

class ReactNativeLoginBridge(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * A weak reference, so the module does not keep the React context alive. Once that context is
     * collected, login rejects with "No context".
     */
    private val reactContextWeakReference: WeakReference<ReactContext> = WeakReference(reactContext)

    val LOGIN_RESOLVE_MESSAGE = "Login successfully"
    val LOGIN_REJECT_MESSAGE = "Login failed"
    val MISSING_CONTEXT_REJECT_MESSAGE = "No context"

    val MISSING_LOGIN_PLUGIN_REJECT_MESSAGE = "No login plugin"
    val MISSING_LOGIN_PLUGIN_REJECT_CODE = "5"

    @ReactMethod
    fun login(data: ReadableMap, promise: Promise) {
        // The plugin is looked up on every call, not cached, so it may differ from one call to the
        // next.
        val plugin = LoginManager.getLoginPlugin()
        val reactContext = reactContextWeakReference.get()
        val context = reactContext?.getCurrentActivity()

        // The activity is checked first, so when both it and the plugin are missing, the rejection
        // says "No context".
        if (context != null) {
            if (plugin != null) {
                // The ReadableMap is converted to a HashMap for the plugin. The promise is then
                // settled later, through LoginCallback.onResult.
                plugin.login(context, data.toHashMap(), LoginCallback(promise))
            } else {
                promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
            }
        } else {
            promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_CONTEXT_REJECT_MESSAGE)
        }

    }

    @ReactMethod
    fun isUserLoggedIn(promise: Promise) {
        // isUserLoggedIn reports the plugin's token validity; it does not start a login.
        LoginManager.getLoginPlugin()?.let { plugin ->
            WritableNativeMap().run {
                putBoolean("isUserLoggedIn", plugin.isTokenValid)
                promise.resolve(this)
            }
        } ?: promise.reject(MISSING_LOGIN_PLUGIN_REJECT_CODE, MISSING_LOGIN_PLUGIN_REJECT_MESSAGE)
    }

    /**
     * The name JavaScript uses to find this module in the native modules.
     */
    override fun getName(): String {
        return "ZappLogin"
    }
}
