package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;
import lombok.Data;

/**
 * Value with description.
 *
 * @param <T> the value type
 */
@Data
public class ValueDesc<T> implements Serializable {

  private T value;
  private String desc;

  public ValueDesc() {
  }

  public ValueDesc(T value, String desc) {
    this.value = value;
    this.desc = desc;
  }
}
