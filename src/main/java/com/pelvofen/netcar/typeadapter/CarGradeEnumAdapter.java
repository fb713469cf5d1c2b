/*
 * Maps CarGradeEnum to a JSON object with value and desc fields. Reading uses only the string
 * value field and passes it to CarGradeEnum.parse.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @description 车型处理器
 */

public class CarGradeEnumAdapter extends TypeAdapter<CarGradeEnum> {

    @Override
    public CarGradeEnum read(JsonReader in) throws IOException {
        // The token must be an object, otherwise beginObject throws.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("value".equals(name)) {
                String v = in.nextString();
                // Skipping the fields after value leaves the reader past the closing brace for the
                // enclosing parser.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();
                return CarGradeEnum.parse(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no value field returns UNKNOWN.
        return CarGradeEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, CarGradeEnum value) throws IOException {
        // A null value writes no token.
        if (null != value) {
            out.beginObject()
                    .name("value").value(value.getValue())
                    .name("desc").value(value.getDesc())
                    .endObject();
        }
    }
}
