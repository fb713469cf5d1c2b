/*
 * Reads and writes PushTypeEnum as a bare JSON integer, its type code, with no surrounding object.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.PushTypeEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @description 推送消息类型处理器
 */

public class PushTypeEnumAdapter extends TypeAdapter<PushTypeEnum> {
    @Override
    public PushTypeEnum read(JsonReader in) throws IOException {
        // A JSON null or non-numeric token makes nextInt throw. Mapping the number to a constant
        // is left to create.
        return PushTypeEnum.create(in.nextInt());
    }

    @Override
    public void write(JsonWriter out, PushTypeEnum value) throws IOException {
        // A null value writes no token.
        if (null != value) {
            out.value(value.getType());
        }
    }
}
