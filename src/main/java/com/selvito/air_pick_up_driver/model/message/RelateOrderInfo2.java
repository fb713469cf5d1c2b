/*
 * Serializable order summary nested in PersonMessageUnit2's notification field, holding the order
 * id, start and end text, time, service type and estimated mileage.
 */
package com.selvito.air_pick_up_driver.model.message;

import com.selvito.air_pick_up_driver.model.enums.ServiceType;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单信息
 */
@Data
public class RelateOrderInfo2 implements Serializable {
    private String orderId;
    private String start;
    private String end;
    private String time;//时间
    private ServiceType orderType;//订单类型
    /**
     * Kept as a string, so no unit or number parsing happens here.
     */
    private String estimateMileage; //预计里程

    @Override
    public String toString() {
        return "RelateOrderInfo(orderId=" + getOrderId() + ", start=" + getStart() + ", end=" + getEnd()
                + ", time=" + getTime() + ", orderType=" + getOrderType() + ", estimateMileage="
                + getEstimateMileage() + ")";
    }
}
