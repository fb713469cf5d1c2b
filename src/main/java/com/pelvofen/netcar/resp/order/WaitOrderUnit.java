/*
 * Holds one waiting order's data, with Lombok generating its accessors. Two helper methods each
 * pass a stored time string to UIUtils.parseChineseDateTime with their own pattern: minutes for
 * the booking time, seconds for the creation time.
 */
package com.pelvofen.netcar.resp.order;

import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.resp.ValueDesc;
import com.pelvofen.netcar.resp.index.PositionVo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class WaitOrderUnit {
    private String bookTime;
    private String createTime;
    private Long distance;
    private BigDecimal income;
    private String orderNo;
    private ValueDesc<String> orderType;
    private ValueDesc<String> carType;
    private String source;
    private PositionVo endPosition;
    private PositionVo startPosition;
    private Long estimateDistance;
    private String flightNo;
    private String flightDate;
    private Integer assignMode;
    /**
     * Starts as false on every new instance until a setter changes it.
     */
    private Boolean isViewed = false;

    /**
     * bookTime goes to the parser with no null or empty check, unlike createTime below.
     */
    public LocalDateTime booKTime(){
        return UIUtils.parseChineseDateTime(bookTime,"yyyy-MM-dd HH:mm");
    }

    public LocalDateTime createDateTime(){
        // Null or empty text returns null without calling the parser.
        if(createTime == null || createTime.isEmpty()){
            return null;
        }
        return UIUtils.parseChineseDateTime(createTime,"yyyy-MM-dd HH:mm:ss");
    }
}
