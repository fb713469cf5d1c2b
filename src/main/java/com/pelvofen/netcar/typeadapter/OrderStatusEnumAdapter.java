/*
 * Maps OrderStatusEnum to a JSON object with value and desc fields. Reading uses only the integer
 * value field, which OrderStatusEnum.create turns back into a constant.
 */
package com.pelvofen.netcar.typeadapter;

import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @description 订单状态处理器
 */

public class OrderStatusEnumAdapter extends TypeAdapter<OrderStatusEnum> {

    @Override
    public OrderStatusEnum read(JsonReader in) throws IOException {

        // Only an object is accepted, so a bare number fails at beginObject.
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("value".equals(name)) {
                // value is read as an int, so the field must hold an integer.
                int v = in.nextInt();
                // The fields after value are drained so endObject can close this object cleanly.
                while (in.hasNext()) { in.nextName(); in.skipValue(); }
                in.endObject();
                return OrderStatusEnum.create(v);
            }

            in.skipValue();
        }
        in.endObject();
        // An object with no value field returns UNKNOWN.
        return OrderStatusEnum.UNKNOWN;
    }

    @Override
    public void write(JsonWriter out, OrderStatusEnum value) throws IOException {
        // A null value writes nothing.
        if (null != value) {
            out.beginObject()
                    .name("value").value(value.getValue())
                    .name("desc").value(value.getDesc())
                    .endObject();
        }
    }
}
