/*
 * Describes one account flow entry as a flat record that mixes trip, cancellation, payout and
 * settlement fields; Lombok generates accessors, equals and hashCode, and the hand-written
 * toString prints every field.
 */
package com.selvito.air_pick_up_driver.account;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class AccountFlowUnit2 {
    /**
     * flowType and status are nullable Integer codes whose meanings are not defined in this class;
     * unset values stay null and print as null.
     */
    private Integer flowType;
    private Integer status;
    private String title;
    private String orderNo;
    private String fromAddress;
    private String toAddress;
    /**
     * Every time field is kept as a String, so no date parsing or format check happens here.
     */
    private String bookTime;
    private String onCarTime;
    private String finishedTime;
    private String expectedInTime;

    private String cancelTime;
    private String applyTime;

    private String payoutAccount;
    private String payoutAccountType;
    private String taxFee; // 税费
    private String arrivedAmount; // 实到账

    private String handlerTime;
    private String settlementTime; //结算时间
    private String handlerFinishedTime; // 到账时间

    /**
     * Unlike the String amounts above, this is a BigDecimal, so it can be summed or compared
     * exactly without parsing.
     */
    private BigDecimal changeAmount; // 钱包余额变化
    private String remark;

    @Override
    public String toString() {
        return "AccountFlowUnit(flowType=" + getFlowType() + ", status=" + getStatus() + ", title=" + getTitle()
                + ", orderNo=" + getOrderNo() + ", fromAddress=" + getFromAddress() + ", toAddress=" + getToAddress()
                + ", bookTime=" + getBookTime() + ", onCarTime=" + getOnCarTime() + ", finishedTime="
                + getFinishedTime() + ", expectedInTime=" + getExpectedInTime() + ", cancelTime=" + getCancelTime()
                + ", applyTime=" + getApplyTime() + ", payoutAccount=" + getPayoutAccount() + ", payoutAccountType="
                + getPayoutAccountType() + ", taxFee=" + getTaxFee() + ", arrivedAmount=" + getArrivedAmount()
                + ", handlerTime=" + getHandlerTime() + ", settlementTime=" + getSettlementTime()
                + ", handlerFinishedTime=" + getHandlerFinishedTime() + ", changeAmount=" + getChangeAmount()
                + ", remark=" + getRemark() + ")";
    }
}
