/*
 * Keys naming app screens and sections; the constants carry no data.
 */
package com.selvito.air_pick_up_driver.model.enums;

public enum PageKey {
  INDEX,
  ORDER_LIST_SEARCH,
  ORDER_LIST,
  ORDER_LIST_PICKUP,
  ORDER_LIST_DROP_OFF,
  INDEX_TASK_NUM,
  INDEX_TODAY,
  INDEX_WAIT,
  JUMP_TO_THE_HOME,
}
