/*
 * Holds one order-to-driver assignment with an optional changed income; Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.pelvofen.netcar.resp.me;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The no-argument constructor keeps isAutoAccept at true until a setter changes it.
 */
@Data
@NoArgsConstructor
public class AssignDriverPo implements Serializable {

    private static final long serialVersionUID = -9110360330021009565L;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 派单司机ID
     */
    private String toMemberId;

    /**
     * 修改收入金额
     */
    private BigDecimal modifyIncome;

    /**
     * 是否自动接单
     */
    @EqualsAndHashCode.Include(rank = 1)
    private Boolean isAutoAccept = true;
}
