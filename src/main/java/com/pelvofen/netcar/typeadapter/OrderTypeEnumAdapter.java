/*
 * Reads OrderTypeEnum from either a bare JSON string or an object carrying a string value field,
 * and always writes the object form with value and desc.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OrderTypeEnumAdapter extends TypeAdapter<OrderTypeEnum> {
    @Override
    public OrderTypeEnum read(JsonReader in) throws IOException {
        // The peek decides the shape: a plain string is parsed directly, and anything else must be
        // an object.
        if (in.peek() == JsonToken.STRING) {
            return OrderTypeEnum.parse(in.nextString());
        }
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("value".equals(name)) {
                String v = in.nextString();
                // The fields after value are skipped so the reader ends just past this object.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();
                return OrderTypeEnum.parse(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no value field gives UNKNOWN.
        return OrderTypeEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, OrderTypeEnum value) throws IOException {
        // A null value writes no token, so the output is never the bare-string form.
        if (null != value) {
            out.beginObject()
                    .name("value").value(value.getValue())
                    .name("desc").value(value.getDesc())
                    .endObject();
        }
    }
}
