package com.pelvofen.netcar.resp;

import java.io.Serializable;

import lombok.Data;

/**
 * 余额信息
 */
@Data
public class BalanceInfoVo implements Serializable {
    //累计收入
    private String total;
    //可提现
    private String withdrawalAmount;
    //待结算
    private String settlementingAmount;
    //冻结金额
    private String freeze;
}
