/*
 * Groups an order's original and shown income with the drivers offered for it, each a
 * TransferDriverUnit.
 */
package com.pelvofen.netcar.resp.me;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * On a fresh instance members is null, not an empty list, until set.
 */
@Data
@NoArgsConstructor
public class AssignMemberModel implements Serializable {

    private static final long serialVersionUID = 7890604907921555107L;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 订单原始收入
     */
    private BigDecimal orderOriginIncome;

    /**
     * 显示收入
     */
    private BigDecimal showIncome;

    /**
     * 司机成员
     */
    private List<TransferDriverUnit> members;
}
