/*
 * Holds one settled order's route, timing, income and highway fee fields as plain strings, with
 * Lombok generating accessors, equality and toString.
 */
package com.pelvofen.netcar.resp;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class OrderSettlement {
    private String orderId;

    private String fromAddress;

    private String toAddress;

    private String bookTime;

    private List<String> waypoints;

    private String mileage;

    private String duration;

    private String income;

    /**
     * Starts as false, so a new settlement reports no highway use until it is set.
     */
    private Boolean inputHighWay = false;

    private String highwayFee;

    private String customerHighwayFee;
}
