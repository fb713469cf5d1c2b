/*
 * Holds a transfer outcome (remaining transfer count, message and success flag) with getters only,
 * value equality and a TransferResult-named toString.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class TransferResult2 {
    // 剩余转账次数
    private int leftCount;

    // 描述
    private String msg;

    private Boolean isOk;

    @Override
    public String toString() {
        return "TransferResult(leftCount=" + getLeftCount() + ", msg=" + getMsg() + ", isOk=" + getIsOk() + ")";
    }
}
