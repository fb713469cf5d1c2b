/*
 * Push notification categories keyed by integer code, each with a title and a flag that says
 * whether the client shows a popup. create turns a received code into a constant, defaulting to
 * UNKNOWN.
 */
package com.selvito.air_pick_up_driver.model.enums;

import java.util.Arrays;

/**
 * 推送消息的类型，根据类型弹出弹框使用。
 */
public enum NotificationType {
  PLATFORM(0, "平台通知", false),
  FLIGHT(1, "航班通知", false),
  ORDER_CANCEL(2, "订单取消", true),
  GO_AIRPORT_NOTIFICATION(3, "接机提醒", false),
  ASSIGNED_ORDER(4, "恭喜您，获得指派订单，请及时查询", true),
  COMPLAIN_NOTIFICATION(5, "违规处置", false),
  TRANSFER_ORDER(10, "转单求助", true),
  TRANSFER_ORDER_RESULT(15, "转单求助反馈", true),

  UNKNOWN(20000, "未知消息类型", false);

  private final Integer value;
  private final String title;
  /**
   * True only for ORDER_CANCEL, ASSIGNED_ORDER, TRANSFER_ORDER and TRANSFER_ORDER_RESULT.
   */
  private final boolean showPopup;

  NotificationType(Integer value, String title, boolean showPopup) {
    this.value = value;
    this.title = title;
    this.showPopup = showPopup;
  }

  /**
   * A null code returns UNKNOWN before the stream runs; otherwise the first matching constant
   * wins, and no match also gives UNKNOWN.
   */
  public static NotificationType create(Integer integer) {
    return integer == null
        ? UNKNOWN
        : Arrays.stream(values())
            .filter(notificationType -> notificationType.getValue() == integer)
            .findFirst()
            .orElse(UNKNOWN);
  }

  public String getTitle() {
    return title;
  }

  public Integer getValue() {
    return value;
  }

  public boolean isShowPopup() {
    return showPopup;
  }
}
