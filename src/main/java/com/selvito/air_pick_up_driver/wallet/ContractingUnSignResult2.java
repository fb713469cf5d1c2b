/*
 * Holds a termination outcome as a Boolean plus its reason, with getters only, value equality, and
 * a toString naming ContractingUnSignResult.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class ContractingUnSignResult2 {
    // 解约结果
    private Boolean result;

    // 描述
    private String reason;

    @Override
    public String toString() {
        return "ContractingUnSignResult(result=" + getResult() + ", reason=" + getReason() + ")";
    }
}
