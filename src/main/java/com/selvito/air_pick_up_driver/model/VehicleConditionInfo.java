/*
 * Serializable record of vehicle condition photo references (two angles, front and back seats)
 * plus an upload time, all kept as strings.
 */
package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;
import lombok.Data;

@Data
public class VehicleConditionInfo implements Serializable {
  private String leftAnglePic;
  private String rightAnglePic;
  private String backSeatImageUrl;
  private String frontSeatImageUrl;
  private String uploadTime;
}
