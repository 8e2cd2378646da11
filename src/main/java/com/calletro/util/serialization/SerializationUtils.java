/*
 * Adds one interface adapter, for DoubleClickConfiguraionI, on top of everything
 * SerializationUtilsCommon registers; the shared lazy Gson in SerializationUtilsCommon is built
 * through this method.
 */
package com.calletro.util.serialization;

import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;
import com.google.gson.GsonBuilder;

public class SerializationUtils extends SerializationUtilsCommon {

    public static GsonBuilder registerSerializationAdapters(GsonBuilder gsonBuilder) {
        return SerializationUtilsCommon
                .registerSerializationAdapters(gsonBuilder)
                .registerTypeAdapter(DoubleClickConfiguraionI.class, new InterfaceAdapter<>());
    }
}
