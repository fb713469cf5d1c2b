/*
 * Incoming push message types keyed by integer code, each with a title and an optional spoken
 * prompt. create maps a received code to a constant.
 */
package com.selvito.air_pick_up_driver.model.enums;

/**
 * message type
 */
public enum PushMessageType {
  ASSIGN_SPECIFIC_DRIVER(0, "指派订单", "您有一个接送机订单"),
  RECOMMEND_ORDER(1, "推荐派单", "来新订单了"),
  ORDER_BE_CANCEL(4, "订单取消", "有订单被取消"),
  ORDER_NOTIFICATION(7, "订单提醒", "您有一条信息请注意查看"),
  ADVICE_OF_TRANSFER(12, "转单通知", "您有一个转单求助待处理"),
  COMMON_MESSAGE_TEMPLATE(20, "消息提醒", null),
  UNKNOWN(10000, "未知类型", null);
  private Integer type;
  private String title;
  /**
   * Null for COMMON_MESSAGE_TEMPLATE and UNKNOWN, so callers of getSpeak() must handle null.
   */
  private String speak;

  PushMessageType(Integer type, String title, String speak) {
    this.type = type;
    this.title = title;
    this.speak = speak;
  }

  /**
   * Compares with Integer.equals, so null or a gap code such as 2 returns UNKNOWN.
   */
  public static PushMessageType create(Integer integer) {
    for (PushMessageType pushMessageType : values()) {
      if (pushMessageType.getType().equals(integer)) {
        return pushMessageType;
      }
    }
    return UNKNOWN;
  }

  public String getSpeak() {
    return speak;
  }

  public String getTitle() {
    return title;
  }

  public Integer getType() {
    return type;
  }
}
