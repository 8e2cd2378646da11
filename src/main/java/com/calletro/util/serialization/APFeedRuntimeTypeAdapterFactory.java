/*
 * Builds a Gson adapter for one base type that picks, for each JSON object, the delegate adapter
 * of the subtype registered for its type label. Subtypes are registered before the factory reaches
 * Gson, since create copies them into its own maps when Gson asks for the adapter. Reading parses
 * the value into a tree first, so the label can be looked at before the object is bound. Writing
 * picks the adapter by the value's exact class.
 */
package com.calletro.util.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a value declared as the base type as the subtype registered for its "type" label (the
 * label is the string or the "value" of the type object, e.g. {"type": {"value": "feed"}}), and
 * as the base type itself for any other label. Values are written as their own class.
 */
public class APFeedRuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private static final String TYPE_FIELD = "type";

    private final Class<T> baseType;
    /**
     * Label to subtype, in registration order; registering a label again replaces its class.
     */
    private final Map<String, Class<? extends T>> subtypes = new LinkedHashMap<String, Class<? extends T>>();

    private APFeedRuntimeTypeAdapterFactory(Class<T> baseType) {
        this.baseType = baseType;
    }

    public static <T> APFeedRuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new APFeedRuntimeTypeAdapterFactory<T>(baseType);
    }

    public APFeedRuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        subtypes.put(label, subtype);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Only the exact base class is served; subtypes asked for directly and other types get
        // null, so Gson tries its other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the base and subtype adapters are Gson's
        // ordinary ones and don't come back here.
        final TypeAdapter<T> baseAdapter = gson.getDelegateAdapter(this, TypeToken.get(baseType));
        final Map<String, TypeAdapter<? extends T>> labelAdapters = new LinkedHashMap<String, TypeAdapter<? extends T>>();
        final Map<Class<?>, TypeAdapter<? extends T>> classAdapters = new LinkedHashMap<Class<?>, TypeAdapter<? extends T>>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
            TypeAdapter<? extends T> adapter = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelAdapters.put(entry.getKey(), adapter);
            classAdapters.put(entry.getValue(), adapter);
        }
        return (TypeAdapter<R>) new TypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = new JsonParser().parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                TypeAdapter<? extends T> adapter = null;
                if (element.isJsonObject()) {
                    JsonElement label = element.getAsJsonObject().get(TYPE_FIELD);
                    if (label != null && label.isJsonObject()) {
                        // A label object is reduced to its value, so {"type": {"value": "feed"}}
                        // and {"type": "feed"} both look up "feed".
                        label = label.getAsJsonObject().get("value");
                    }
                    if (label != null && label.isJsonPrimitive()) {
                        adapter = labelAdapters.get(label.getAsString());
                    }
                }
                // A missing, unregistered or non-primitive label, or a value that is not an
                // object, is read by the base adapter.
                return (adapter != null ? adapter : baseAdapter).fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // The lookup is by exact class: a subclass of a registered subtype, like null, is
                // written by the base adapter.
                TypeAdapter<? extends T> adapter = value == null ? null : classAdapters.get(value.getClass());
                if (adapter == null) {
                    baseAdapter.write(out, value);
                } else {
                    ((TypeAdapter<T>) adapter).write(out, value);
                }
            }
        };
    }
}
