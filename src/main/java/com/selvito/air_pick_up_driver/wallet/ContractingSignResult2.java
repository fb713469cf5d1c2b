/*
 * Holds a signing result code and its reason, exposing only getters, comparing by value, and
 * printing under the name ContractingSignResult.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ContractingSignResult2 {
    // 签约结果
    private Integer result;

    // 描述
    private String reason;

    @Override
    public String toString() {
        return "ContractingSignResult(result=" + getResult() + ", reason=" + getReason() + ")";
    }
}
