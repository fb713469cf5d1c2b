/*
 * Holds a payout authorization record that pairs the applicant's name, ID number and image URLs
 * (ID card front, back and signature) with an agent's name, phone, ID number and ID card images.
 * It also carries the agent's SMS code, the review status, a rejection reason and the wallet type.
 */
package com.pelvofen.netcar.resp.withdraw;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, and Serializable lets
 * instances go through Java serialization.
 */
@Data
public class PayoutAuthorization implements Serializable {

 /**
 * ```
 * 提现申请人姓名
 * ```
 */
 private String applierName;
 /**
 * ```
 * 提现申请人身份证号码
 * ```
 */
 private String applierIdCard;
 /**
 * ```
 * 提现申请人证件正面图片 Url
 * ```
 */
 private String applierIdCardFront;
 /**
 * ```
 * 提现申请人证件反面图片 Url
 * ```
 */
 private String applierIdCardBack;
 /**
 * ```
 * 提现申请人签名图片 Url
 * ```
 */
 private String applierAuthorization;
 /**
 * ```
 * 提现代理人姓名
 * ```
 */
 private String agentName;
 /**
 * ```
 * 提现代理人手机号
 * ```
 */
 private String agentPhone;
 /**
 * ```
 * 提现代理人身份证号码
 * ```
 */
 private String agentIdCard;
 /**
 * ```
 * 提现代理人证件正面图片 Url
 * ```
 */
 private String agentIdCardFront;
 /**
 * ```
 * 提现代理人证件反面图片 Url
 * ```
 */
 private String agentIdCardBack;
 /**
 * ```
 * 代理人短信验证码
 * ```
 */
 private String smsCode;
 /**
 * ```
 * 认证拒绝理由
 * ```
 */
 private String reason;
 /**
 * ```
 * 审核状态
 * ```
 */
 private Integer status;
 /**
 * ```
 * 钱包类型
 * ```
 */
 private Integer walletType;
}
