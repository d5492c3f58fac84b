/*
 * A Gson adapter for String that turns JSON null into an empty string on read, so fields read
 * through it are never null. Writing keeps a Java null as JSON null. A null that went through a
 * read therefore comes back as "" when written. RetrofitManager registers it for every String in
 * responses.
 */
package com.ai.carcorder.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        writeString(out, value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        return readString(in);
    }

    public String readString(JsonReader in) throws IOException {
        String result;
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed here, or the reader would stay on it and the next
            // read would fail.
            in.nextNull();
            result = "";
        } else {
            // nextString also accepts a JSON number, so 12 is read as "12".
            result = in.nextString();
        }
        return result;
    }

    public void writeString(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
