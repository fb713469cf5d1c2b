/*
 * Maps server car-type strings to constants with Chinese labels. parse matches the wire value, not
 * the constant name.
 */
package com.selvito.air_pick_up_driver.model.enums;

import java.util.Arrays;

public enum CarType {
  ECONOMICS("ECONOMICS", "经济型"),
  COMFORT("COMFORT", "舒适型"),
  LUXUR("LUXUR", "豪华型"),
  BUSINESS("BUSINESS", "商务型"),
  /**
   * The wire value reverses the constant name: parse("BUSINESS_COMFORT") returns this constant,
   * while parse("COMFORT_BUSINESS") falls back to UNKNOWN.
   */
  COMFORT_BUSINESS("BUSINESS_COMFORT", "舒适商务"),
  LUXUR_BUSINESS("BUSINESS_LUXUR", "豪华商务"),
  UNKNOWN("UNKNOWN", "未知车型"),
  ;
  private String value;
  private String desc;

  CarType(String value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Exact, case-sensitive match on getValue(); null or any unlisted string returns UNKNOWN.
   */
  public static CarType parse(String s) {
    return Arrays.stream(values())
        .filter(
            carType -> {
              return carType.getValue().equals(s);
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
