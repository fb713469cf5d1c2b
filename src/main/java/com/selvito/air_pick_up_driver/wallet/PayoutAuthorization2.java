/*
 * Mutable record of a payout authorization application: the applicant's and agent's names, ID
 * numbers and scan references, an SMS code, and the resulting status, reason and wallet type.
 * Lombok's @Data supplies getters, setters, equality and hashing. The hand-written toString
 * replaces the generated one and prints every field under the name PayoutAuthorization.
 */
package com.selvito.air_pick_up_driver.wallet;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayoutAuthorization2 implements Serializable {
    private String applierName; 		// 申请人姓名
    private String applierIdCard; 		// 申请人证件号码
    private String applierIdCardFront; 	// 申请人证件扫描件正面
    private String applierIdCardBack; 	// 申请人证件扫描件反面
    private String applierAuthorization;// 申请人授权书扫描件
    private String agentName; 			// 经办人姓名
    private String agentPhone; 			// 经办人手机号
    private String agentIdCard; 		// 经办人证件号码
    private String agentIdCardFront; 	// 经办人证件扫描件正面
    private String agentIdCardBack; 	// 经办人证件扫描件反面
    private String smsCode; 			// 短信验证码
    private String reason; 				// 失败原因
    // 授权书信息状态
    private Integer status;
    // 钱包类型
    private Integer walletType;

    /**
     * Overrides the Lombok-generated toString, so any new field must also be added here by hand or
     * it will not appear in the output.
     */
    @Override
    public String toString() {
        return "PayoutAuthorization(applierName=" + getApplierName() + ", applierIdCard=" + getApplierIdCard()
                + ", applierIdCardFront=" + getApplierIdCardFront() + ", applierIdCardBack=" + getApplierIdCardBack()
                + ", applierAuthorization=" + getApplierAuthorization() + ", agentName=" + getAgentName()
                + ", agentPhone=" + getAgentPhone() + ", agentIdCard=" + getAgentIdCard() + ", agentIdCardFront="
                + getAgentIdCardFront() + ", agentIdCardBack=" + getAgentIdCardBack() + ", smsCode=" + getSmsCode()
                + ", reason=" + getReason() + ", status=" + getStatus() + ", walletType=" + getWalletType() + ")";
    }
}
