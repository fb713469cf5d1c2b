/*
 * Order lifecycle states keyed by integer codes: booking (0, 1), taken (5, 7), in service (10 to
 * 20), completed (25, 50) and cancelled (120 to 127). Four static lists group the states into
 * assignable, in-service, finished and cancelled sets. The predicate methods answer by checking
 * membership in those lists. The enum also serves as a Comparator that orders statuses by their
 * code.
 */
package com.selvito.air_pick_up_driver.model.enums;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public enum OrderStatus implements Comparator<OrderStatus> {
  BOOKING_SUCCESS(0, "待支付"),
  WAIT_FOR_ASSIGN(1, "待分配"),

  TAKE_ORDER(5, "等待开始"), // 已接单
  /**
   * Shares its description with TAKE_ORDER, so getDesc() cannot tell the two apart.
   */
  CHANGE_OTHER_DRIVER(7, "等待开始"), // 被改派

  GO_TO_START(10, "出发接乘客"), // 去上车点
  WAIT_FOR_PASSENGER(15, "等待乘客上车"), // 等待乘客
  ON_CAR(20, "前往目的地"), // 在车上，前往目的地

  FINISHED(25, "已完成"), // 已完成
  COMMENTED(50, "已评论"), // 已评论

  PASSENGERS_CANCEL(120, "乘客取消"), // 乘客取消
  CUSTOMER_SERVICE_CANCEL(121, "客服取消"), // 客服取消
  THIRD_CUSTOMER_SERVICE_CANCEL(122, "客服取消(渠道)"), // 三方渠道取消
  FLIGHT_CANCEL(127, "航班取消"), // 航班取消
  UNKNOWN(20000, "未知状态");

  // 已取消
  private static final List<OrderStatus> CANCELED_STATUSES = new ArrayList<>();
  // 接单状态
  private static final List<OrderStatus> ASSIGN_STATUSES = new ArrayList<>();
  // 服务中
  private static final List<OrderStatus> SERVICE_STATUSES = new ArrayList<>();
  // 已完成
  private static final List<OrderStatus> FINISHED_STATUSES = new ArrayList<>();

  static {
    // Filled once at class initialization, after every constant exists. Each constant lands in at
    // most one list, and BOOKING_SUCCESS and UNKNOWN land in none.
    CANCELED_STATUSES.add(PASSENGERS_CANCEL);
    CANCELED_STATUSES.add(THIRD_CUSTOMER_SERVICE_CANCEL);
    CANCELED_STATUSES.add(FLIGHT_CANCEL);
    CANCELED_STATUSES.add(CUSTOMER_SERVICE_CANCEL);

    ASSIGN_STATUSES.add(WAIT_FOR_ASSIGN);
    ASSIGN_STATUSES.add(TAKE_ORDER);
    ASSIGN_STATUSES.add(CHANGE_OTHER_DRIVER);

    SERVICE_STATUSES.add(GO_TO_START);
    SERVICE_STATUSES.add(WAIT_FOR_PASSENGER);
    SERVICE_STATUSES.add(ON_CAR);

    FINISHED_STATUSES.add(FINISHED);
    FINISHED_STATUSES.add(COMMENTED);
  }

  private Integer value;
  private String desc;

  OrderStatus(int value, String desc) {
    this.value = value;
    this.desc = desc;
  }

  /**
   * Linear scan over values(); any code without a matching constant returns UNKNOWN.
   */
  public static OrderStatus create(Integer integer) {
    for (OrderStatus status : values()) {
      if (status.value == integer) {
        return status;
      }
    }
    return UNKNOWN;
  }

  /**
   * Returns the shared list itself, so a caller that modifies it also changes what inService()
   * reports.
   */
  public static List<OrderStatus> serviceStatus() {
    return SERVICE_STATUSES;
  }

  /** 是否允许指派 */
  public boolean allowAssign() {
    return ASSIGN_STATUSES.contains(this);
  }
  /** 是否允许取消订单 */
  public boolean allowCancel() {
    // 已完成不能取消
    // 已评论不能取消
    // 已经取消的不能取消
    return !(FINISHED == this || COMMENTED == this || CANCELED_STATUSES.contains(this));
  }

  /**
   * Orders by numeric code and ignores the receiver: compare(GO_TO_START, ON_CAR) compares 10 with
   * 20 and returns a negative number.
   */
  @Override
  public int compare(OrderStatus status, OrderStatus other) {
    return status.value.compareTo(other.value);
  }

  /** 是否已完成 */
  public boolean finished() {
    // True for COMMENTED as well as FINISHED.
    return FINISHED_STATUSES.contains(this);
  }

  public String getDesc() {
    return desc;
  }

  public Integer getValue() {
    return value;
  }

  /** 该订单是否被服务中 */
  public boolean inService() {
    return SERVICE_STATUSES.contains(this);
  }

  /** 该订单是否被取消 */
  public boolean isCanceled() {
    return CANCELED_STATUSES.contains(this);
  }

  /** 该订单是否获取过 */
  public boolean take() {
    // Counts TAKE_ORDER, CHANGE_OTHER_DRIVER and the three service states as taken.
    // WAIT_FOR_ASSIGN is assignable but not taken, and FINISHED returns false.
    return inService() || TAKE_ORDER == this || CHANGE_OTHER_DRIVER == this;
  }
}
