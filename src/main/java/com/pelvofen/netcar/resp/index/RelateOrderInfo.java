/*
 * Serializable response holder for one related order's id, start and end, time, order type and
 * estimated mileage; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.pelvofen.netcar.resp.index;

import com.pelvofen.netcar.resp.enums.OrderTypeEnum;

import java.io.Serializable;

import lombok.Data;

@Data
public class RelateOrderInfo implements Serializable {

    private String orderId;

    private String start;

    private String end;

    private String time;

    private OrderTypeEnum orderType;

    private String estimateMileage;

}
