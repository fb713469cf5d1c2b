/*
 * Account detail view holding the current month amount and payout as strings, plus a paged list of
 * account flow entries.
 */
package com.pelvofen.netcar.resp.account;

import com.pelvofen.netcar.resp.index.PageInfo;

import lombok.Data;

@Data
public class AccountDetailVo {
    private String currentMonthAmount;
    private String currentMonthPayout;
    private PageInfo<AccountFlowUnit> pageDataV3;// 账户流水
}
