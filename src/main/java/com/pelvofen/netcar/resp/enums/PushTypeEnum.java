/*
 * Maps push message type codes to a title and a spoken prompt text, and resolves a stored code to
 * a constant.
 */
package com.pelvofen.netcar.resp.enums;

import lombok.Getter;

/**
 * 推送消息类型枚举
 */
@Getter
public enum PushTypeEnum {
    ASSIGN_SPECIFIC_DRIVER(0, "指派订单", "您有一个接送机订单"),
    RECOMMEND_ORDER(1, "推荐派单", "来新订单了"),
    ORDER_BE_CANCEL(4, "订单取消", "有订单被取消"),
    ORDER_NOTIFICATION(7, "订单提醒", "您有一条信息请注意查看"),
    ADVICE_OF_TRANSFER(12, "转单通知", "您有一个转单求助待处理"),
    /**
     * COMMON_MESSAGE_TEMPLATE and UNKNOWN have a null speak, so getSpeak() callers must handle
     * null.
     */
    COMMON_MESSAGE_TEMPLATE(20, "消息提醒", null),
    UNKNOWN(10000, "未知类型", null);

    private Integer type;
    private String title;
    private String speak;

    PushTypeEnum(Integer type, String title, String speak) {
        this.type = type;
        this.title = title;
        this.speak = speak;
    }

    public static PushTypeEnum create(Integer integer) {
        for (PushTypeEnum pte : PushTypeEnum.values()) {
            // type is never null, so equals on it tolerates a null argument, which falls through
            // to UNKNOWN.
            if (pte.getType().equals(integer))
                return pte;
        }
        return PushTypeEnum.UNKNOWN;
    }
}
