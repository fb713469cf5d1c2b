/*
 * Mutable withdrawal request carrying a wallet type and an amount, which is kept as a String
 * rather than a number.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.Data;

@Data

public class WithdrawalApplyPo2 {
    // 钱包类型
    private Integer walletType;

    // 提现金额
    private String amount;

    @Override
    public String toString() {
        return "WithdrawalApplyPo(walletType=" + getWalletType() + ", amount=" + getAmount() + ")";
    }
}
