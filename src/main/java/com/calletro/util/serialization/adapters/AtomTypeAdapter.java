/*
 * Converts an atom entry's type to and from JSON. Writing puts the type's toString in a one-field
 * object. Reading accepts null, a bare string, or an object whose "value" string is passed to
 * APAtomEntry.Type.fromValue.
 */
package com.calletro.util.serialization.adapters;

import com.calletro.atom.model.APAtomEntry;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * An atom entry's type: read from {"value": "video"} or "video", written as {"value": "video"}.
 * Unknown values read as null.
 */
public class AtomTypeAdapter extends TypeAdapter<APAtomEntry.Type> {

    @Override
    public void write(JsonWriter out, APAtomEntry.Type value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject().name("value").value(value.toString()).endObject();
    }

    @Override
    public APAtomEntry.Type read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            return APAtomEntry.Type.fromValue(in.nextString());
        }
        String value = null;
        in.beginObject();
        while (in.hasNext()) {
            // Other fields, and a value that is not a string, are skipped so the reader reaches
            // endObject in step; an object without a string value reads as null.
            if ("value".equals(in.nextName()) && in.peek() == JsonToken.STRING) {
                value = in.nextString();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        return value == null ? null : APAtomEntry.Type.fromValue(value);
    }
}
