package com.calletro.util.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * (De)serializes a value declared as an interface: the JSON records the implementing class,
 * {"CLASSNAME": "...", "DATA": {...}}, so that it can be rebuilt.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    private static final String CLASSNAME = "CLASSNAME";
    private static final String DATA = "DATA";

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty(CLASSNAME, src.getClass().getName());
        json.add(DATA, context.serialize(src));
        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject() || !json.getAsJsonObject().has(CLASSNAME)) {
            // Gson writes strings, numbers and booleans as themselves, without the class name.
            return (T) context.deserialize(json, Object.class);
        }
        JsonObject object = json.getAsJsonObject();
        String className = object.get(CLASSNAME).getAsString();
        try {
            return context.deserialize(object.get(DATA), Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
}
