/*
 * Converts AccountStatusEnum to and from a JSON object. Reading finds the integer status field and
 * parses it, and writing emits status and desc.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.AccountStatusEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @description 账号状态处理器
 */

public class AccountStatusEnumAdapter extends TypeAdapter<AccountStatusEnum> {
    @Override
    public AccountStatusEnum read(JsonReader in) throws IOException {

        // The token must be an object, so a bare number or null here makes beginObject throw.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("status".equals(name)) {
                int v = in.nextInt();

                // The fields after status are skipped so that endObject leaves the reader just
                // past this object.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();

                return AccountStatusEnum.parse(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no status field yields UNKNOWN.
        return AccountStatusEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, AccountStatusEnum value) throws IOException {
        // A null value writes no token at all, not even a JSON null.
        if (null != value) {
            out.beginObject()
                    .name("status").value(value.getStatus())
                    .name("desc").value(value.getDesc())
                    .endObject();
        }
    }
}
