/*
 * Converts org.json trees into React Native writable arrays and maps. The two entry functions walk
 * an array by index or an object by its keys. They pass each value to a push function that works
 * out its type, so nested JSON objects and arrays are converted through mutual recursion, depth
 * first. Values that are already writable maps or arrays are inserted as they are.
 */
package com.calletro.reactnative.json

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonConverter {

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun jsonArrayToWritableArray(json: JSONArray): WritableArray {
            val array = WritableNativeArray()

            // For example, [1, "a", {"b": true}] gives pushInt 1, pushString "a", then a pushed
            // map holding b = true.
            for (it in 0 until json.length()) {
                val value = json.get(it)
                pushToReactArray(array, value)
            }

            return array
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun jsonObjectToWritableMap(json: JSONObject): WritableMap {
            val map = WritableNativeMap()

            // Entries are put in the order that keys() returns them.
            json.keys().iterator().forEach {
                val value = json.get(it)
                pushToReactMap(map, it, value)
            }

            return map
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun pushToReactArray(array: WritableArray, value: Any?) {
            // A value matching no branch, such as a Long or Float, is skipped, so the result has
            // fewer elements than the source.
            when (value) {
                null -> array.pushNull()
                is Int -> array.pushInt(value)
                is Double -> array.pushDouble(value)
                is Boolean -> array.pushBoolean(value)

                is String -> array.pushString(value)
                is WritableMap -> array.pushMap(value)
                is WritableArray -> array.pushArray(value)

                is JSONObject -> array.pushMap(jsonObjectToWritableMap(value))
                is JSONArray -> array.pushArray(jsonArrayToWritableArray(value))

                else -> {}
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun pushToReactMap(map: WritableMap, key: String, value: Any?) {
            // Here too, unmatched types put nothing, so the key is missing from the map rather
            // than set to null.
            when (value) {
                null -> map.putNull(key)
                is Int -> map.putInt(key, value)
                is Double -> map.putDouble(key, value)
                is Boolean -> map.putBoolean(key, value)

                is String -> map.putString(key, value)
                is WritableMap -> map.putMap(key, value)
                is WritableArray -> map.putArray(key, value)

                is JSONObject -> map.putMap(key, jsonObjectToWritableMap(value))
                is JSONArray -> map.putArray(key, jsonArrayToWritableArray(value))

                else -> {}
            }
        }
    }
}
