/*
 * Exposes push-tag operations to React Native JavaScript: adding tags, removing tags and reading
 * back the registered ones. Each call takes the first initiated push plugin from the PluginManager
 * singleton and rejects its promise straight away if there is none. Adding and removing hand the
 * tags to PushManager along with a listener. That listener's matching callback settles the
 * promise, resolving with true or rejecting with the method's error code, while the other callback
 * does nothing. Reading asks the plugin itself and resolves with a JavaScript array through a
 * small private callback class.
 */
package com.calletro.reactnative

import com.calletro.app.CustomApplication
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager
import com.calletro.plugin_manager.push_plugin.PushContract
import com.calletro.plugin_manager.push_plugin.PushManager
import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI
import com.calletro.reactnative.json.toList
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeArray

class ReactNativePushBridge(context: ReactApplicationContext)
    : ReactContextBaseJavaModule(context) {

    @ReactMethod
    fun registerTags(tags: ReadableArray, resultPromise: Promise) {
        // The promise is rejected when no push plugin is initiated. When several are
        // initiated, only the first one is used.
        val plugin = PluginManager.getInstance()
                .getInitiatedPlugins(Plugin.Type.PUSH)
                .firstOrNull()

        // The nullable cast turns a missing plugin or instance into null and a rejection, but a
        // non-null instance of another type throws instead.
        val pushPlugin = plugin?.instance as PushContract?

        if (pushPlugin == null) {

            resultPromise.reject(addTagsErrorCode, "no instance of push plugin")

        } else {

            // Throws when a tag is not a string; the result itself is not used
            val tagNames = tags.toArrayList().map { it as String }

            // The promise stays pending until PushManager calls the listener back, so no result
            // reaches JavaScript before then.
            PushManager.addTagToPlugins(
                    CustomApplication.getAppContext(),
                    pushPlugin.getPluginType(), tags.toList(),
                    object : PushTagRegistrationI {

                        override fun pushRregistrationTagComplete(
                                pushPluginType: PushPluginsType?,
                                isSuccess: Boolean
                        ) {
                            // This branch always resolves with true, because it only runs when
                            // isSuccess is true.
                            if (isSuccess) {
                                resultPromise.resolve(isSuccess)
                            } else {
                                resultPromise.reject(addTagsErrorCode, "could not register push tags ")
                            }
                        }

                        // An unregistration report has no effect on an add request, so the promise
                        // is not settled here.
                        override fun pushUnregistrationTagComplete(
                                pushPluginType: PushPluginsType?,
                                isSuccess: Boolean
                        ) {

                        }
                    }
            )
        }
    }

    @ReactMethod
    fun unregisterTags(tags: ReadableArray, resultPromise: Promise) {
        val plugin = PluginManager.getInstance()
                .getInitiatedPlugins(Plugin.Type.PUSH)
                .firstOrNull()

        val pushPlugin = plugin?.instance as PushContract?

        if (pushPlugin == null) {

            resultPromise.reject(removeTagsErrorCode, "no instance of push plugin")

        } else {

            // Unlike adding, the tags are not checked as strings first, so elements of any type go
            // straight to PushManager.
            PushManager.removeTagToPlugins(
                    CustomApplication.getAppContext(),
                    pushPlugin.getPluginType(), tags.toList(),
                    object : PushTagRegistrationI {

                        // Only this callback settles a remove request; the promise resolves with
                        // true or rejects with the remove error code.
                        override fun pushUnregistrationTagComplete(
                                pushPluginType: PushPluginsType?,
                                isSuccess: Boolean
                        ) {
                            if (isSuccess) {
                                resultPromise.resolve(isSuccess)
                            } else {
                                resultPromise.reject(removeTagsErrorCode, "could not unregister push tags ")
                            }
                        }

                        override fun pushRregistrationTagComplete(
                                pushPluginType: PushPluginsType?,
                                isSuccess: Boolean
                        ) {

                        }
                    }
            )

        }
    }

    /**
     * Unlike add and remove, the plugin is called directly here rather than through PushManager.
     */
    @ReactMethod
    fun getRegisteredTags(resultPromise: Promise) {
        val plugin = PluginManager.getInstance()
                .getInitiatedPlugins(Plugin.Type.PUSH)
                .firstOrNull()

        val pushPlugin = plugin?.instance as PushContract?

        if (pushPlugin == null) {

            resultPromise.reject(getTagsErrorCode, "no instance of push plugin")

        } else {

            pushPlugin.getTagList(
                    CustomApplication.getAppContext(),
                    PushTagLoadedCallback(resultPromise)
            )

        }
    }

    /**
     * JavaScript finds this module under the returned name among the native modules.
     */
    override fun getName(): String? {
        return "PushNotifications"
    }

    /**
     * These three codes are passed as the first argument of reject, so JavaScript can tell which
     * operation failed.
     */
    val addTagsErrorCode = "error_add_tags"
    val removeTagsErrorCode = "error_remove_tags"
    val getTagsErrorCode = "error_get_tags"

    // Hands the loaded tags back to JavaScript as an array
    private class PushTagLoadedCallback(private val resultPromise: Promise) : PushTagLoadedI {

        /**
         * isSuccess is not read, so the promise resolves with whatever list arrived; a null list
         * becomes an empty array, for example null gives [].
         */
        override fun tagsLoaded(isSuccess: Boolean, tags: List<String>?) {
            val array = WritableNativeArray()
            tags?.forEach { array.pushString(it) }
            resultPromise.resolve(array)
        }
    }
}
