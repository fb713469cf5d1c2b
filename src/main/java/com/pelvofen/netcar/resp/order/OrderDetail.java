/*
 * Holds the details of one order as plain data: times kept as strings, passenger and contact data,
 * positions, waypoints, settlement figures and flags. Lombok's @Data adds getters, setters,
 * equals, hashCode and toString, and the hand-written getters replace the generated ones for the
 * two Boolean flags so that a null value reads as false.
 */
package com.pelvofen.netcar.resp.order;

import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.index.WayPoint;
import lombok.Data;

import java.util.List;
import java.util.Optional;

@Data
public class OrderDetail {
    public String assignTime;

    public String startTime;

    public String reachTime;

    public String serviceTime;
    /**
     * 完成时间
     */
    public String finishTime;

    public String bookTime;

    public String cancelTime;


    public String id;

    public String passenger;

    public String phone;

    public String income;

    public OrderTypeEnum orderType;

    public int status;

    public PositionVo endPosition;
    public PositionVo startPosition;

    public boolean existCancelApply;
    public String cancelApplyTime;

    public Integer delayTime;

    /**
     * 取消原因
     */
    private String reason;

    private String flightNo;
    private String flightDate;

    private String platNumber;

    private Long serverTime;

    private List<WayPoint> waypoints;

    /**
     * Starts at 0 and is set on its own; nothing here counts the waypoints list.
     */
    private Integer waypointCount = 0;

    private SettlementInfo settlement;


    private String remark;

    private String configInfo;

    private List<String> tags;
    private Boolean isLocked;

    private String phoneSuffix;
    private Boolean validPhone;

    private String channel;


    /**
     * Replaces the Lombok getter so an unset lock reads as false instead of null.
     */
    public Boolean getIsLocked() {
        return Optional.ofNullable(isLocked).orElse(false);
    }
    /**
     * Second accessor for the same flag, with the same null-to-false rule.
     */
    public Boolean getLocked() {
        return Optional.ofNullable(isLocked).orElse(false);
    }
    public Boolean getValidPhone() {
        return Optional.ofNullable(validPhone).orElse(false);
    }
}
