/*
 * Push notification payload for an order event: push type, order type and status, a reason, origin
 * and destination with coordinates, booking time, distance, income and content text. Lombok
 * generates only getters and setters here, so there are no generated equals, hashCode or toString.
 */
package com.pelvofen.netcar.resp.jpush;

import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.PushTypeEnum;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JpushMessageNotification {

    private PushTypeEnum pushType;

    private OrderTypeEnum orderType;

    private String orderId;

    private OrderStatusEnum orderStatus;

    private String reason;

    private String fromAddress;

    private Double fromLatitude;

    private Double fromLongitude;

    private String toAddress;

    private Double toLatitude;

    private Double toLongitude;

    private String bookTime;

    private Long distance;

    /**
     * BigDecimal keeps the income amount exact rather than a floating-point approximation.
     */
    private BigDecimal income;

    private String content;
}
