/*
 * Maps PersonMessageTypeEnum to JSON. Writing emits value, title and showPopup, but reading uses
 * only the integer value field and rebuilds the constant through create.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class PersonMessageTypeEnumAdapter extends TypeAdapter<PersonMessageTypeEnum> {
    @Override
    public PersonMessageTypeEnum read(JsonReader in) throws IOException {
        // The input must be an object, or beginObject throws.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("value".equals(name)) {
                int v = in.nextInt();
                // title, showPopup and any other remaining fields are skipped so that endObject
                // succeeds.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();
                return PersonMessageTypeEnum.create(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no value field returns UNKNOWN.
        return PersonMessageTypeEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, PersonMessageTypeEnum value) throws IOException {
        // A null value writes no token.
        if (null != value) {
            out.beginObject()
                    .name("value").value(value.getValue())
                    .name("title").value(value.getTitle())
                    .name("showPopup").value(value.isShowPopup())
                    .endObject();
        }
    }
}
