package com.calletro.player;

import com.calletro.util.serialization.InterfaceAdapter;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Configuration of the app's player, kept by APDynamicConfiguration. Serialized with its class name
 * so that a custom configuration reads back as itself.
 */
public interface BasePlayerConfiguration extends Serializable {

    static GsonBuilder registerSerializationAdapters(GsonBuilder gsonBuilder) {
        return gsonBuilder.registerTypeAdapter(BasePlayerConfiguration.class, new InterfaceAdapter<BasePlayerConfiguration>());
    }
}
