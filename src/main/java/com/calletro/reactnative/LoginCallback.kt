/*
 * Sends a login plugin's result back to React Native as a resolved promise.
 */
package com.calletro.reactnative

import com.calletro.plugin_manager.login.LoginContract
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap

internal class LoginCallback(private val promise: Promise) : LoginContract.Callback {

    /**
     * A failed login also resolves the promise, with isUserLoggedIn false. It never rejects.
     */
    override fun onResult(success: Boolean) {

        WritableNativeMap().run {
            putBoolean("isUserLoggedIn", success)
            promise.resolve(this)
        }
    }

}
