/*
 * Holds an account's current-month amount and payout as strings alongside one page of
 * AccountFlowUnit2 entries; Lombok supplies accessors, equals and hashCode, while toString is
 * written by hand.
 */
package com.selvito.air_pick_up_driver.account;

import com.selvito.air_pick_up_driver.model.message.PageInfo2;

import lombok.Data;

@Data
public class AccountDetailVo2 {
    private String currentMonthAmount;
    private String currentMonthPayout;
    private PageInfo2<AccountFlowUnit2> pageDataV3;

    @Override
    public String toString() {
        return "AccountDetailVo(currentMonthAmount=" + getCurrentMonthAmount() + ", currentMonthPayout="
                + getCurrentMonthPayout() + ", pageDataV3=" + getPageDataV3() + ")";
    }
}
