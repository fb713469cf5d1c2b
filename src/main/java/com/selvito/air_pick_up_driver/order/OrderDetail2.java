/*
 * Holds the details of one driver order: its lifecycle timestamps kept as strings, passenger
 * contact, route positions and waypoints, cancellation-request state, flight data and an attached
 * settlement. Lombok generates the accessors and the remaining boilerplate, while the class writes
 * its own getters for the two nullable Boolean flags so that callers read FALSE instead of null.
 * The hand-written toString reads every field through its getter, so those defaults also show in
 * the logged text.
 */
package com.selvito.air_pick_up_driver.order;

import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;

import java.util.List;
import java.util.Optional;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Data
public class OrderDetail2 {
    public String assignTime;
    public String startTime;
    public String reachTime;
    public String serviceTime;
    public String finishTime;
    public String bookTime;
    public String cancelTime;
    public String id;
    public String passenger;
    public String phone;
    public String income;
    public ServiceType orderType;
    public int status;
    public LocationInfo endPosition;
    public LocationInfo startPosition;

//申请取消状态
    public boolean existCancelApply;
    /**
     * Time of the pending cancellation request, paired with existCancelApply above.
     */
    public String cancelApplyTime;

    public Integer delayTime;
    private String reason;
    private String flightNo;
    private String flightDate;
    private String platNumber;
    private Long serverTime;
    private List<WayPoint2> waypoints;
    /**
     * Starts at 0 so it reads as a number before any value is set; nothing in this class derives
     * it from the size of waypoints, so the two can differ.
     */
    private Integer waypointCount = 0;
    /**
     * Abstract type, so the concrete settlement object is chosen by whoever fills this order.
     */
    private Settlement settlement;
    private String remark;
    private String configInfo;
    private List<String> tags;
    private Boolean isLocked;
    private String phoneSuffix;
    private Boolean validPhone;
    private String channel;

    /**
     * Named to match the field, so Lombok skips its own getter; an unset flag reads as FALSE, for
     * example an order built without isLocked prints isLocked=false.
     */
    public Boolean getIsLocked() {
        return Optional.ofNullable(isLocked).orElse(Boolean.FALSE);
    }

    /**
     * Same null-to-FALSE rule as getIsLocked, applied to validPhone.
     */
    public Boolean getValidPhone() {
        return Optional.ofNullable(validPhone).orElse(Boolean.FALSE);
    }

    @Override
    public String toString() {
        // Built from getters, not fields, so the Boolean defaults apply; existCancelApply is a
        // primitive boolean, hence Lombok's isExistCancelApply accessor.
        return "OrderDetail(assignTime=" + getAssignTime() + ", startTime=" + getStartTime() + ", reachTime="
                + getReachTime() + ", serviceTime=" + getServiceTime() + ", finishTime=" + getFinishTime()
                + ", bookTime=" + getBookTime() + ", cancelTime=" + getCancelTime() + ", id=" + getId()
                + ", passenger=" + getPassenger() + ", phone=" + getPhone() + ", income=" + getIncome()
                + ", orderType=" + getOrderType() + ", status=" + getStatus() + ", endPosition=" + getEndPosition()
                + ", startPosition=" + getStartPosition() + ", existCancelApply=" + isExistCancelApply()
                + ", cancelApplyTime=" + getCancelApplyTime() + ", delayTime=" + getDelayTime() + ", reason="
                + getReason() + ", flightNo=" + getFlightNo() + ", flightDate=" + getFlightDate() + ", platNumber="
                + getPlatNumber() + ", serverTime=" + getServerTime() + ", waypoints=" + getWaypoints()
                + ", waypointCount=" + getWaypointCount() + ", settlement=" + getSettlement() + ", remark="
                + getRemark() + ", configInfo=" + getConfigInfo() + ", tags=" + getTags() + ", isLocked="
                + getIsLocked() + ", phoneSuffix=" + getPhoneSuffix() + ", validPhone=" + getValidPhone()
                + ", channel=" + getChannel() + ")";
    }
}
