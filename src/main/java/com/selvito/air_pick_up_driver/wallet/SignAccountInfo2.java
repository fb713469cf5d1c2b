/*
 * Describes a signed withdrawal account: its type, name and number, the withdrawable balance, the
 * minimum withdrawal amount and a tip to show, with getters only.
 */
package com.selvito.air_pick_up_driver.wallet;

import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class SignAccountInfo2 {
    /**
     * When printed, this yields only its reason text, because ContractingSignInfo.toString returns
     * reason.
     */
    private ContractingSignInfo accountType;

    // 户名
    private String accountName;

    // 账号
    private String accountNo;

    // 可提现金额
    private BigDecimal usableBalance;

    // 最小提现金额
    private BigDecimal minWithdrawalAmount;

    // 提示
    private String showTip;

    @Override
    public String toString() {
        return "SignAccountInfo(accountType=" + getAccountType() + ", accountName=" + getAccountName()
                + ", accountNo=" + getAccountNo() + ", usableBalance=" + getUsableBalance()
                + ", minWithdrawalAmount=" + getMinWithdrawalAmount() + ", showTip=" + getShowTip() + ")";
    }
}
