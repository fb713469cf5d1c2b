/*
 * Records one income entry for an order, using BigDecimal for an exact amount and an int code for
 * its kind.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class OrderFlowRecord {
    private String orderId;
    private String remark;
    private BigDecimal income;
    private String time;
    /**
     * 1 一口价，2 预约接机，3 预约送机，4 包车，5 服务费
     */
    private int type;
}
