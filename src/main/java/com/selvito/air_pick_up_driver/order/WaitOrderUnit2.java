/*
 * Holds one order waiting in a driver's queue, with booking and creation times kept as strings,
 * income, distances, route endpoints and flight data. Two helper getters turn those time strings
 * into LocalDateTime through UIUtils.parseChineseDateTime, each with its own pattern. Lombok
 * supplies the plain accessors, and toString writes out every field through them.
 */
package com.selvito.air_pick_up_driver.order;

import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.model.ValueDesc2;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
@Getter
@Setter
public class WaitOrderUnit2 {
    private String bookTime;
    private String createTime;
    private Long distance;
    private BigDecimal income;
    private String orderNo;
    private ValueDesc2<String> orderType;
    private ValueDesc2<String> carType;
    private String source;
    private LocationInfo endPosition;
    private LocationInfo startPosition;
    private Long estimateDistance;
    private String flightNo;
    private String flightDate;
    private Integer assignMode;
    /**
     * Defaults to false so a freshly built unit counts as unseen.
     */
    private Boolean isViewed = false;

    public LocalDateTime getCreateDateTime() {
        // Null or empty createTime yields null without calling the parser; the pattern includes
        // seconds, e.g. "2024-01-05 08:30:00".
        return (createTime != null && !createTime.isEmpty()) ? UIUtils.parseChineseDateTime(createTime, "yyyy-MM-dd HH:mm:ss") : null;
    }

    public LocalDateTime getBookDateTime() {
        // Unlike getCreateDateTime, bookTime is passed to the parser with no null or empty check,
        // and its pattern stops at minutes, e.g. "2024-01-05 08:30".
        return UIUtils.parseChineseDateTime(bookTime, "yyyy-MM-dd HH:mm");
    }

    @Override
    public String toString() {
        return "WaitOrderUnit(bookTime=" + getBookTime() + ", createTime=" + getCreateTime() + ", distance="
                + getDistance() + ", income=" + getIncome() + ", orderNo=" + getOrderNo() + ", orderType="
                + getOrderType() + ", carType=" + getCarType() + ", source=" + getSource() + ", endPosition="
                + getEndPosition() + ", startPosition=" + getStartPosition() + ", estimateDistance="
                + getEstimateDistance() + ", flightNo=" + getFlightNo() + ", flightDate=" + getFlightDate()
                + ", assignMode=" + getAssignMode() + ", isViewed=" + getIsViewed() + ")";
    }
}
