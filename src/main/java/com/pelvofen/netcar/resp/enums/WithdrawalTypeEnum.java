/*
 * Maps withdrawal channel codes (10, 20, 30) to labels, with UNKNOWN coded 0.
 */
package com.pelvofen.netcar.resp.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum WithdrawalTypeEnum {
    BANK(10, "银行卡"),
    WECHAT(20, "微信"),
    ALIPAY(30, "支付宝"),
    UNKNOWN(0, "未知");

    private final Integer value;
    private final String desc;

    /**
     * Falls back to UNKNOWN when no listed channel's value matches the given code.
     */
    static public WithdrawalTypeEnum create(Integer integer) {
        for (WithdrawalTypeEnum wte : WithdrawalTypeEnum.values()) {
            if (wte.value == integer) return wte;
        }
        return WithdrawalTypeEnum.UNKNOWN;
    }

}
