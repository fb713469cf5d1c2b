/*
 * Payment methods keyed by integer code with Chinese labels. create scans the constants and
 * returns UNKNOWN (code 0) when none matches.
 */
package com.selvito.air_pick_up_driver.model.enums;

public enum PaymentType {
  // 支付类型: 10=银行卡，20=微信，30=支付宝
  BANK(10, "银行卡"), WECHAT(20, "微信"), ALIPAY(30, "支付宝"), UNKNOWN(0, "未知");
  /**
   * Codes follow the 10/20/30 scheme noted above, with 0 used by UNKNOWN.
   */
  private final Integer value;
  private final String desc;

  PaymentType(Integer value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  public static PaymentType create(Integer integer) {
    for (PaymentType paymentType : values()) {
      if (paymentType.value == integer) {
        return paymentType;
      }
    }
    return UNKNOWN;
  }

  public String getDesc() {
    return desc;
  }

  public Integer getValue() {
    return value;
  }
}
