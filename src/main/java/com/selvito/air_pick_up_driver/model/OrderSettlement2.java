/*
 * Holds one order's settlement figures: addresses, booking time, waypoints, and mileage, duration,
 * income and highway fees kept as strings. Lombok @Data supplies accessors, while the explicit
 * toString replaces Lombok's and prints the name OrderSettlement.
 */
package com.selvito.air_pick_up_driver.model;

import java.util.List;

import lombok.Data;

@Data
public class OrderSettlement2 {
    private String orderId;
    private String fromAddress;
    private String toAddress;
    private String bookTime;
    private List<String> waypoints;
    private String mileage;
    private String duration;
    private String income;
    /**
     * Starts false, so the getter returns false rather than null until something sets it.
     */
    private Boolean inputHighWay = false;

    /**
     * 高速费.
     */
    private String highwayFee;

    /**
     * 顾客的高速费.
     */
    private String customerHighwayFee;

    @Override
    public String toString() {
        return "OrderSettlement(orderId=" + getOrderId() + ", fromAddress=" + getFromAddress() + ", toAddress="
                + getToAddress() + ", bookTime=" + getBookTime() + ", waypoints=" + getWaypoints() + ", mileage="
                + getMileage() + ", duration=" + getDuration() + ", income=" + getIncome() + ", inputHighWay="
                + getInputHighWay() + ", highwayFee=" + getHighwayFee() + ", customerHighwayFee="
                + getCustomerHighwayFee() + ")";
    }

}
