/*
 * Abstract contract for an order's settlement record, read by OrderDetail2: subclasses report
 * name, time, remark, settled flag and id.
 */
package com.selvito.air_pick_up_driver.order;

public abstract class Settlement {
    public abstract String getSettlementName();
    public abstract String getSettlementTime();
    public abstract String getSettlementRemark();
    public abstract Boolean isSettled();
    public abstract String getSettlementId();
    public abstract void setSettlementNo(String settlementNo);
}
