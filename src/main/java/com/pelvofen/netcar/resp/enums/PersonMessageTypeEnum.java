/*
 * Defines personal message categories. Each has a numeric code, a display title and a flag for
 * whether it triggers a popup. create resolves a stored code to a category.
 */
package com.pelvofen.netcar.resp.enums;

import java.util.Arrays;

import lombok.Getter;

@Getter
public enum PersonMessageTypeEnum {
    PLATFORM(0, "平台通知", false),
    FLIGHT(1, "航班通知", false),
    ORDER_CANCEL(2, "订单取消", true),
    GO_AIRPORT_NOTIFICATION(3, "接机提醒", false),
    ASSIGNED_ORDER(4, "恭喜您，获得指派订单，请及时查询", true),
    COMPLAIN_NOTIFICATION(5, "违规处置", false),
    TRANSFER_ORDER(10, "转单求助", true),
    TRANSFER_ORDER_RESULT(15, "转单求助反馈", true),
    UNKNOWN(20000, "未知消息类型",false);

    private final Integer value;

    private final String title;

    /**
     * Only ORDER_CANCEL, ASSIGNED_ORDER, TRANSFER_ORDER and TRANSFER_ORDER_RESULT set this true.
     */
    private final boolean showPopup;

    PersonMessageTypeEnum(Integer value, String title,boolean showPopup) {
        this.value = value;
        this.title = title;
        this.showPopup = showPopup;
    }

    public static PersonMessageTypeEnum create(Integer integer) {
        // A null code returns UNKNOWN here, before the stream runs.
        if (integer == null)
            return UNKNOWN;
        return Arrays.stream(values())
                .filter(pmte -> pmte.getValue() == integer)
                .findFirst().orElse(PersonMessageTypeEnum.UNKNOWN);
    }
}
