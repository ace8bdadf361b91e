/*
 * Gson type adapter factory that, on read, parses the incoming JSON into a tree and, when the root
 * is an object holding a "data" member that is itself an object, binds the requested type to that
 * inner object instead of the root; writing passes straight to the next adapter.
 */
package com.pribefen.shout.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Unwraps a top-level "data" object before handing the JSON to the delegate adapter.
 */
public class DataUnwrapAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise use and wrapping it does not loop back into create.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                delegate.write(writer, value);
            }

            @Override
            public T read(JsonReader reader) throws IOException {
                JsonElement tree = elementAdapter.read(reader);
                if (tree.isJsonObject()) {
                    JsonObject object = tree.getAsJsonObject();
                    if (object.has("data")) {
                        JsonElement element = object.get("data");
                        // Only an object "data" is unwrapped: {"data":{"a":1}} binds as {"a":1},
                        // while {"data":[1]} or {"data":"x"} keeps the whole root.
                        if(element.isJsonObject()){
                            tree = element;
                        }
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        }.nullSafe();
    }

}
