/*
 * Request body for a wallet transfer to another driver; Lombok @Data generates the accessors,
 * equals and hashCode.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

/**
 * 转账 请求
 */
@Data
public class TransferReq {
  private Integer walletType;
  private String amount;

  private String payPwd;
  /**
   * 需要转账的司机ID
   */
  private String receiver;

  /**
   * 需要转账的司机的手机号
   */
  private String receiverPhone;
  private String smsCode;
}
