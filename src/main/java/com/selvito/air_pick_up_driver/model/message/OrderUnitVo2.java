/*
 * Holds one order as shown on a page: passenger, positions, times, fare, flight details, tags and
 * flags. Grade and order type are kept as ValueDesc2 pairs. The parsed getters turn their string
 * values into CarType and ServiceType enums; a missing pair gives null. Fields have getters only.
 */
package com.selvito.air_pick_up_driver.model.message;

import com.selvito.air_pick_up_driver.model.ValueDesc2;
import com.selvito.air_pick_up_driver.model.enums.CarType;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.List;

/**
 * <p>Description   : 订单单元 页面展示的数据结构</p>
 */
@Getter
@EqualsAndHashCode
public class OrderUnitVo2 {

    private String id;
    private String passenger;
    private String phone;
    private Position startPosition;
    private Position endPosition;
    private String bookTime;
    private Integer delayTime;
    private ValueDesc2<String> bookCarGrade;
    private Integer status;
    /**
     * Starts as FALSE, so an unset cancel flag reads false rather than null.
     */
    private Boolean isCancel = Boolean.FALSE;
    private ValueDesc2<String> orderType;
    /**
     * Kept as a String, like estimateMileage, with no numeric type.
     */
    private String income;
    private String flightNo;
    private String flightDate;
    private String estimateMileage;
    private Integer estimateTime;
    private List<String> tags;
    private Integer waypointCount;
    private String remark;
    private String channel;
    /**
     * Has no default, unlike isCancel, so it may read as null.
     */
    private Boolean isLocked;

    public CarType getParsedBookCarGrade() {
        // Only a null pair is checked here; a pair whose value is null is still passed to
        // CarType.parse.
        return bookCarGrade == null ? null : CarType.parse(bookCarGrade.getValue());
    }

    public ServiceType getParsedOrderType() {
        // Same pattern as the grade: a null pair gives null, otherwise its value goes to
        // ServiceType.parse.
        return orderType == null ? null : ServiceType.parse(orderType.getValue());
    }

    /**
     * Prints "OrderUnitVo" and lists the raw ValueDesc2 pairs, not the parsed enums.
     */
    @Override
    public String toString() {
        return "OrderUnitVo(id=" + getId() + ", passenger=" + getPassenger() + ", phone=" + getPhone()
                + ", startPosition=" + getStartPosition() + ", endPosition=" + getEndPosition() + ", bookTime="
                + getBookTime() + ", delayTime=" + getDelayTime() + ", bookCarGrade=" + getBookCarGrade()
                + ", status=" + getStatus() + ", isCancel=" + getIsCancel() + ", orderType=" + getOrderType()
                + ", income=" + getIncome() + ", flightNo=" + getFlightNo() + ", flightDate=" + getFlightDate()
                + ", estimateMileage=" + getEstimateMileage() + ", estimateTime=" + getEstimateTime() + ", tags="
                + getTags() + ", waypointCount=" + getWaypointCount() + ", remark=" + getRemark() + ", channel="
                + getChannel() + ", isLocked=" + getIsLocked() + ")";
    }
}
