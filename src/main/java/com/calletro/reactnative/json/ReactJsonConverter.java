/*
 * Converts React Native bridge maps and arrays into org.json objects, walking nested values
 * recursively. readableMapToJson and readableArrayToJson call each other for each nested map or
 * array. Numbers always come out as doubles. A null or empty map yields null rather than an empty
 * object, so an empty nested map ends up as a null value.
 */
package com.calletro.reactnative.json;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactJsonConverter
{
    public static JSONObject readableMapToJson(ReadableMap readableMap)
    {
        JSONObject jsonObject = new JSONObject();

        if (readableMap == null)
        {
            return null;
        }

        ReadableMapKeySetIterator itr = readableMap.keySetIterator();

        // An empty map returns null rather than {}; callers and nested entries must expect that.
        if (!itr.hasNextKey())
        {
            return null;
        }

        while (itr.hasNextKey())
        {
            String key = itr.nextKey();
            ReadableType readableType = readableMap.getType(key);
            try
            {
                switch (readableType)
                {
                    case Null:
                        // org.json treats a null value in put as a removal, so keys holding null
                        // are left out of the result instead of being written as JSON null.
                        jsonObject.put(key, null);
                        break;
                    case Boolean:
                        jsonObject.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Every number is read as a double, so an integer 3 from JavaScript
                        // becomes 3.0 in the JSON.
                        jsonObject.put(key, readableMap.getDouble(key));
                        break;
                    case String:
                        jsonObject.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        // An empty nested map converts to null, which drops this key in the same
                        // way as a Null entry.
                        jsonObject.put(key, readableMapToJson(readableMap.getMap(key)));
                        break;
                    case Array:
                        // A JSONException raised anywhere inside the nested array is caught below,
                        // so the whole array key is skipped.
                        jsonObject.put(key, readableArrayToJson(readableMap.getArray(key)));
                        break;
                }
            }
            catch (JSONException e)
            {
                // skip this key and continue with the next one
            }

        }
        return jsonObject;
    }

    /**
     * Throws instead of catching, so a failure in one element drops the whole array at the caller
     * rather than a single element.
     */
    private static JSONArray readableArrayToJson(ReadableArray readableArray) throws JSONException
    {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < readableArray.size(); i++)
        {
            ReadableType readableType = readableArray.getType(i);
            switch (readableType)
            {
                case Null:
                    // JSONObject.NULL is appended here, unlike the map case, so element positions
                    // stay aligned with the source array.
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    jsonArray.put(readableArray.getDouble(i));
                    break;
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                case Map:
                    // An empty nested map converts to null and is appended as a null element.
                    jsonArray.put(readableMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(readableArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }
}
