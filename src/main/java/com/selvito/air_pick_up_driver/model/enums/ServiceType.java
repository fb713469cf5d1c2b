/*
 * Trip service types keyed by server string values with Chinese labels. parse turns a received
 * string into a constant.
 */
package com.selvito.air_pick_up_driver.model.enums;

import java.util.Arrays;

/**
 * 服务类型
 */
public enum ServiceType {
  // 接机
  PICK_UP("PICK_UP", "接机"),
  // 送机
  DROP_OFF("DROP_OFF", "送机"),
  MEET_STATION("MEET_STATION", "接站"),
  SEND_STATION("SEND_STATION", "送站"),
  REAL_TIME("REAL_TIME", "实时"),
  /**
   * Its value is "Unknown" in mixed case, unlike the upper-case values above.
   */
  UNKNOWN("Unknown", "未知");

  private final String value;
  private final String desc;

  ServiceType(String value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Exact, case-sensitive match: "pick_up" or null returns UNKNOWN. So does "UNKNOWN", which
   * matches no value and reaches the fallback.
   */
  public static ServiceType parse(String s) {
    return Arrays.stream(values())
        .filter(
            serviceType -> {
              return serviceType.getValue().equals(s);
            })
        .findFirst()
        .orElse(UNKNOWN);
  }

  public String getDesc() {
    return desc;
  }

  public String getValue() {
    return value;
  }
}
