/*
 * Holds mileage, duration and highway fee values as strings, with Lombok supplying the accessors.
 */
package com.pelvofen.netcar.resp.order;

import lombok.Data;

@Data
public class SettlementInfo {
  private String  mileage;
  private String  duration;
  //是否需要输入高速费
  private Boolean inputHighWay = false;
  private String  highwayFee;
  private String customerHighwayFee;
}
