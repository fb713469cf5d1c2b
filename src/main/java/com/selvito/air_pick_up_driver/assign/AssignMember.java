/*
 * Groups an order id, its original and shown income amounts and the list of TransferDriver
 * candidates into one serializable model, with Lombok supplying accessors, equals and hashCode.
 */
package com.selvito.air_pick_up_driver.assign;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 指派司机 模型
 **/

@Data
public class AssignMember implements Serializable {

    private static final long serialVersionUID = 7890604907921555107L;

    private String orderId;

    private BigDecimal orderOriginIncome;

    private BigDecimal showIncome;

    private List<TransferDriver> members;

    @Override
    public String toString() {
        // Printed under the label AssignMemberModel; the members list is rendered through each
        // TransferDriver's own toString.
        return "AssignMemberModel(orderId=" + getOrderId() + ", orderOriginIncome=" + getOrderOriginIncome()
                + ", showIncome=" + getShowIncome() + ", members=" + getMembers() + ")";
    }

}
