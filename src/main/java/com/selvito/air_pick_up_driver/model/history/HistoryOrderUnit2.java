/*
 * Holds one historical order as flat fields, with Lombok @Data generating accessors, equals and
 * hashCode; it is Serializable.
 */
package com.selvito.air_pick_up_driver.model.history;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>Description   : 历史订单数据</p>
 */
@Data
public class HistoryOrderUnit2 implements Serializable {

    /**
     * Fixed so that serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -5321715132734292636L;

    private String orderId;
    private String fromAddress;
    private String toAddress;
    private String bookTime;
    private String type;
    private Integer orderStatus;
    private BigDecimal income;
    private String onCarTime;
    private String handlerTime;

    /**
     * Overrides the Lombok one; the label reads "HistoryOrderUnit", without the 2, and each value
     * comes through its getter.
     */
    @Override
    public String toString() {
        return "HistoryOrderUnit(orderId=" + getOrderId() + ", fromAddress=" + getFromAddress() + ", toAddress="
                + getToAddress() + ", bookTime=" + getBookTime() + ", type=" + getType() + ", orderStatus="
                + getOrderStatus() + ", income=" + getIncome() + ", onCarTime=" + getOnCarTime() + ", handlerTime="
                + getHandlerTime() + ")";
    }

}
