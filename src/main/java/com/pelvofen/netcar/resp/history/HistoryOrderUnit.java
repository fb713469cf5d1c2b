/*
 * Carries one past order for a history response: its id, pickup point, destination, order type,
 * integer status, income, and booked, boarding and completion times as strings. Lombok supplies
 * the accessors and toString. equals and hashCode are written out here so that both cover the same
 * nine fields through their getters, which keeps equal objects on equal hashes.
 */
package com.pelvofen.netcar.resp.history;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

@Data
public class HistoryOrderUnit implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5321715132734292636L;

    /**
     * 订单ID
     */
    private String orderId;
    /**
     * 上车点
     */
    private String fromAddress;
    /**
     * 目的地
     */
    private String toAddress;
    /**
     * 预计用车时间
     */
    private String bookTime;
    /**
     * 订单类型
     */
    private String type;

    /**
     * 订单状态
     */
    private Integer orderStatus;

    /**
     * 接单收益
     */
    private BigDecimal income;
    /**
     * 上车时间
     */
    private String onCarTime;
    /**
     * 订单完成时间
     */
    private String handlerTime;

    /**
     * equals calls this on the other object, so a subclass that overrides it to return false is
     * unequal to a plain instance in both directions.
     */
    protected boolean canEqual(Object o) {
        return o instanceof HistoryOrderUnit;
    }

    // orderStatus is compared and hashed first
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HistoryOrderUnit)) {
            return false;
        }
        HistoryOrderUnit unit = (HistoryOrderUnit) o;
        if (!unit.canEqual(this)) {
            return false;
        }
        return Objects.equals(getOrderStatus(), unit.getOrderStatus())
                && Objects.equals(getOrderId(), unit.getOrderId())
                && Objects.equals(getFromAddress(), unit.getFromAddress())
                && Objects.equals(getToAddress(), unit.getToAddress())
                && Objects.equals(getBookTime(), unit.getBookTime())
                && Objects.equals(getType(), unit.getType())
                && Objects.equals(getIncome(), unit.getIncome())
                && Objects.equals(getOnCarTime(), unit.getOnCarTime())
                && Objects.equals(getHandlerTime(), unit.getHandlerTime());
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each step multiplies by 59 and adds the field hash, or 43 when the field is null; a null
        // status gives 1 * 59 + 43 = 102 at this step. The int arithmetic wraps on overflow.
        result = result * 59 + (getOrderStatus() == null ? 43 : getOrderStatus().hashCode());
        result = result * 59 + (getOrderId() == null ? 43 : getOrderId().hashCode());
        result = result * 59 + (getFromAddress() == null ? 43 : getFromAddress().hashCode());
        result = result * 59 + (getToAddress() == null ? 43 : getToAddress().hashCode());
        result = result * 59 + (getBookTime() == null ? 43 : getBookTime().hashCode());
        result = result * 59 + (getType() == null ? 43 : getType().hashCode());
        result = result * 59 + (getIncome() == null ? 43 : getIncome().hashCode());
        result = result * 59 + (getOnCarTime() == null ? 43 : getOnCarTime().hashCode());
        result = result * 59 + (getHandlerTime() == null ? 43 : getHandlerTime().hashCode());
        return result;
    }

}
