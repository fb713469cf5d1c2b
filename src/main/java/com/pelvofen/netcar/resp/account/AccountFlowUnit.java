package com.pelvofen.netcar.resp.account;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields below.
 */
@Data
public class AccountFlowUnit {

    private Integer flowType;
    private Integer status;              //状态
    private String title;               //标题
    private String orderNo;             //订单号
    private String fromAddress;         //出发地点
    private String toAddress;           //目的地点
    private String bookTime;            //预约时间
    private String onCarTime;           //上车时间
    private String finishedTime;        //下车时间
    private String expectedInTime;     //预计到账时间
    private String cancelTime;          //取消时间
    private String applyTime;           //申请时间
    private String payoutAccount;      //付款账号
    private String payoutAccountType; //付款账户类型
    private String taxFee;             //手续费
    private String arrivedAmount;       //到账金额
    private String handlerTime;        //处理时间
    private String settlementTime;     //结算时间
    private String handlerFinishedTime;//处理完成时间
    /**
     * The only amount held as BigDecimal; taxFee and arrivedAmount stay as text.
     */
    private BigDecimal changeAmount;     //变动金额
    private String remark;              //备注


}
