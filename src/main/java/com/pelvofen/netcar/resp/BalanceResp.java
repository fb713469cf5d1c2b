/*
 * Balance response: the current month's amount plus one page of order flow records.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.resp.index.PageInfo;

import lombok.Data;

/**
 * 我的余额
 */
@Data
public class BalanceResp {

    private String currentMonthAmount;

    private PageInfo<OrderFlowRecord> pageDataV1;

}
