/*
 * Lets JavaScript read an initiated plugin's configuration. getConfiguration fetches the plugin
 * through PluginManager, converts each string value with getRealTypeFromString and pushes it into
 * a native map through JsonConverter. A missing plugin or an empty configuration rejects the
 * promise with the 404 code.
 */
package com.calletro.reactnative

import android.util.Log
import com.calletro.plugin_manager.PluginManager
import com.calletro.reactnative.json.JsonConverter
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReactNativePluginBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        const val TAG = "ReactNativePluginBridge"
        const val ERROR_CODE = "404"
        const val ERROR_MESSAGE = "Plugin doesn't exist or configuration is empty"
    }

    @ReactMethod
    fun getConfiguration(pluginID: String, resultPromise: Promise) {

        val initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(pluginID)

        val configuration = initiatedPlugin?.plugin?.configuration

        if (configuration != null && !configuration.isEmpty()) {
            val plugin = WritableNativeMap()

            // Keys are copied unchanged, and only the values are converted.
            for (entry: Map.Entry<String, String?> in configuration) {
                val key = entry.key
                val value = entry.value

                JsonConverter.pushToReactMap(
                        plugin,
                        key,
                        getRealTypeFromString(value)
                )
            }
            resultPromise.resolve(plugin)
        } else {
            resultPromise.reject(ERROR_CODE, ERROR_MESSAGE)
        }
    }

    /**
     * Types are tried in a fixed order: "42" gives Int 42, "3.5" gives Double 3.5, "True" gives
     * true, "[1,2]" gives a JSONArray, {"a":1} gives a JSONObject, and anything else stays a
     * String. A null or empty value gives null. Since Int is tried first, "2147483648" overflows
     * Int and falls through to Double.
     */
    private fun getRealTypeFromString(value: String?): Any? {

        if (value == null || value.isEmpty()) {
            return null
        }

        val intValue: Int? = value.toIntOrNull()
        if (intValue != null) {
            return intValue
        }

        val doubleValue: Double? = value.toDoubleOrNull()
        if (doubleValue != null) {
            return doubleValue
        }

        if (value.equals("true", true) || value.equals("false", true)) {
            return value.toBoolean()
        }

        // Each failed JSON parse is logged at info level before the next attempt is made.
        try {
            return JSONArray(value)
        } catch (jsonException: JSONException) {

            Log.i(TAG, "Value $value is not a JSONArray")

            try {
                return JSONObject(value)
            } catch (jsonException: JSONException) {
                Log.i(TAG, "Value $value is not a JSONObject")
            }
        }

        return value
    }

    /**
     * This is the name JavaScript uses to reach the module.
     */
    override fun getName(): String {
        return "ZappPlugin"
    }
}
