/*
 * Carries one driver-assignment request as a serializable Lombok bean: the order id, the target
 * member id, an optional modified income and an auto-accept flag.
 */
package com.selvito.air_pick_up_driver.assign;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class AssignDriver implements Serializable {

    private static final long serialVersionUID = -9110360330021009565L;

    private String orderId;

    private String toMemberId;

    private BigDecimal modifyIncome;

    /**
     * Starts as TRUE, so the flag reads TRUE unless a caller sets it otherwise.
     */
    private Boolean isAutoAccept=Boolean.TRUE;

    @Override
    public String toString() {
        return "AssignDriverPo(orderId=" + getOrderId() + ", toMemberId=" + getToMemberId() + ", modifyIncome="
                + getModifyIncome() + ", isAutoAccept=" + getIsAutoAccept() + ")";
    }

}
