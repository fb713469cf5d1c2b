/*
 * Maps WithdrawalTypeEnum to a JSON object with value and desc fields. Reading uses only the
 * integer value field and passes it to WithdrawalTypeEnum.create.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.WithdrawalTypeEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class WithdrawalTypeEnumAdapter extends TypeAdapter<WithdrawalTypeEnum> {
    @Override
    public WithdrawalTypeEnum read(JsonReader in) throws IOException {
        // Only an object is accepted, so a bare number fails here.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("value".equals(name)) {
                int v = in.nextInt();
                // Draining the remaining fields lets endObject close the object and leaves the
                // reader after it.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();
                return WithdrawalTypeEnum.create(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no value field returns UNKNOWN.
        return WithdrawalTypeEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, WithdrawalTypeEnum value) throws IOException {
        // A null value writes no token.
        if (null != value) {
            out.beginObject()
                    .name("value").value(value.getValue())
                    .name("desc").value(value.getDesc())
                    .endObject();
        }
    }
}
