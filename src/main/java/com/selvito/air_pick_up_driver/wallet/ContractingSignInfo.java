/*
 * Holds a numeric result with its text reason, and printing shows only the reason.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.Data;

@Data
public class ContractingSignInfo {
    // 结果
    private Integer result;

    // 描述
    private String reason;

    // 仅返回描述
    @Override
    public String toString() {
        return reason;
    }
}
