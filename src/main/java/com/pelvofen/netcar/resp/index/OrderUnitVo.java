/*
 * Holds one order entry as a mutable Lombok bean, where car grade and order type are stored as
 * value/description pairs and turned into enums on demand by the two helper methods.
 */
package com.pelvofen.netcar.resp.index;

import com.pelvofen.netcar.resp.ValueDesc;
import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class OrderUnitVo {
    // 订单id
    private String id;
    // 联系人
    private String passenger;
    // 联系电话
    private String phone;
    // 起点位置
    private PositionVo startPosition;
    // 终点位置
    private PositionVo endPosition;
    // 预定时间
    private String bookTime;
    // 延时时间
    private Integer delayTime;
    // 预定车型
    private ValueDesc<String> bookCarGrade;
    // 订单状态
    private Integer status;
    /**
     * Starts as FALSE rather than null, so an order not marked otherwise reads as uncancelled.
     */
    private Boolean isCancel = Boolean.FALSE;
    // 订单类型
    private ValueDesc<String> orderType;
    // 此订单收入
    private String income;
    private String flightNo;
    private String flightDate;

    // 预估里程
    private String estimateMileage;
    // 预估时间
    private Integer estimateTime;
    // 标签
    private List<String> tags;
    // 途径点数量
    private Integer waypointCount;
    // 备注
    private String remark;
    // 渠道
    private String channel;

    // 是否司机已锁定
    private Boolean isLocked;

    /**
     * Yields null when no grade was set; otherwise hands the wrapped string value to
     * CarGradeEnum.parse.
     */
    public CarGradeEnum carGrade() {
        return this.bookCarGrade == null ? null : CarGradeEnum.parse(this.bookCarGrade.getValue());
    }

    /**
     * Has no get prefix, so it sits beside Lombok's getOrderType, which still returns the raw
     * pair; null when unset.
     */
    public OrderTypeEnum orderType() {
        return this.orderType == null ? null : OrderTypeEnum.parse(this.orderType.getValue());
    }
}
