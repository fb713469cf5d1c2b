/*
 * Models the order lifecycle as numeric codes with labels and groups the codes into cancelled,
 * assignable, in-service and finished sets. The groups are built once, after the constants exist.
 * The predicates test membership in those sets. create maps a stored code back to a constant, and
 * compare orders constants by their codes.
 */
package com.pelvofen.netcar.resp.enums;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

@Getter
public enum OrderStatusEnum implements Comparator<OrderStatusEnum> {
    BOOKING_SUCCESS(0, "待支付"),
    WAIT_FOR_ASSIGN(1, "待分配"),
    TAKE_ORDER(5, "等待开始"),
    /**
     * Shares the label "等待开始" with TAKE_ORDER, so labels cannot map back to a unique constant.
     */
    CHANGE_OTHER_DRIVER(7, "等待开始"),
    GO_TO_START(10, "出发接乘客"),
    WAIT_FOR_PASSENGER(15, "等待乘客上车"),
    ON_CAR(20, "前往目的地"),
    FINISHED(25, "已完成"),
    COMMENTED(50, "已评论"),
    PASSENGERS_CANCEL(120, "乘客取消"),
    CUSTOMER_SERVICE_CANCEL(121, "客服取消"),
    THIRD_CUSTOMER_SERVICE_CANCEL(122, "客服取消(渠道)"),
    FLIGHT_CANCEL(127, "航班取消"),
    UNKNOWN(20000, "未知状态");


    /**
     * BOOKING_SUCCESS and UNKNOWN belong to none of the four groups, so every group predicate
     * returns false for them.
     */
    private static final List<OrderStatusEnum> CANCEL_LIST;

    private static final List<OrderStatusEnum> ALLOW_ASSIGN;

    private static final List<OrderStatusEnum> IN_SERVICE;

    private static final List<OrderStatusEnum> FINISHED_;

    static {
        // 已取消状态
        CANCEL_LIST = new ArrayList<>();
        CANCEL_LIST.add(PASSENGERS_CANCEL);
        CANCEL_LIST.add(THIRD_CUSTOMER_SERVICE_CANCEL);
        CANCEL_LIST.add(FLIGHT_CANCEL);
        CANCEL_LIST.add(CUSTOMER_SERVICE_CANCEL);
        // 允许分配的状态
        ALLOW_ASSIGN = new ArrayList<>();
        // WAIT_FOR_ASSIGN is assignable but not counted by take(), since no driver holds the order
        // yet.
        ALLOW_ASSIGN.add(WAIT_FOR_ASSIGN);
        ALLOW_ASSIGN.add(TAKE_ORDER);
        ALLOW_ASSIGN.add(CHANGE_OTHER_DRIVER);


        // 服务状态
        IN_SERVICE = new ArrayList<>();
        // Insertion order here is the order serviceStatus() hands back to callers.
        IN_SERVICE.add(GO_TO_START);
        IN_SERVICE.add(WAIT_FOR_PASSENGER);
        IN_SERVICE.add(ON_CAR);

        // 已完成状态
        FINISHED_ = new ArrayList<>();
        FINISHED_.add(FINISHED);
        FINISHED_.add(COMMENTED);
    }

    private Integer value;
    private String desc;

    OrderStatusEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Falls back to UNKNOWN when no constant's value matches the given code.
     */
    public static OrderStatusEnum create(Integer integer) {
        for (OrderStatusEnum ose : OrderStatusEnum.values())
            if (ose.value == integer) return ose;
        return OrderStatusEnum.UNKNOWN;
    }

    public boolean allowAssign() {
        return ALLOW_ASSIGN.contains(this);
    }

    public boolean inService() {
        return IN_SERVICE.contains(this);
    }

    /**
     * Returns the IN_SERVICE list object held by the enum, holding GO_TO_START, WAIT_FOR_PASSENGER
     * and ON_CAR.
     */
    public static List<OrderStatusEnum> serviceStatus() {
        return IN_SERVICE;
    }

    public boolean isCanceled() {
        return CANCEL_LIST.contains(this);
    }

    public boolean finished() {
        return FINISHED_.contains(this);
    }

    /**
     * True once a driver holds the order: TAKE_ORDER (5), CHANGE_OTHER_DRIVER (7) or any
     * in-service state (10–20).
     */
    public boolean take() {
        return inService() || TAKE_ORDER == this || CHANGE_OTHER_DRIVER == this;
    }

    /**
     * Excludes only finished and cancelled states, so BOOKING_SUCCESS, every assignable or
     * in-service state, and UNKNOWN all return true.
     */
    public boolean allowCancel() {
        return FINISHED != this
                && COMMENTED != this
                && !CANCEL_LIST.contains(this);
    }

    /**
     * Ignores the receiving constant and orders by numeric code rather than declaration order,
     * e.g. FLIGHT_CANCEL (127) before UNKNOWN (20000).
     */
    @Override
    public int compare(OrderStatusEnum first, OrderStatusEnum second) {
        return first.value.compareTo(second.value);
    }
}
