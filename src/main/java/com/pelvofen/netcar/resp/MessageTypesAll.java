/*
 * Holds one pushed message of any kind in a single flat class; Lombok @Data adds getters, setters,
 * equals, hashCode and toString. msgType and eventType are plain int codes, with their meanings
 * listed beside them.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

@Data
public class MessageTypesAll {
    private int msgType; // 0、上班的消息；1、临近发车的消息；2、航班信息变化的消息；3、派单的消息；4、抢单成功的消息；5、客户取消订单的消息；
    //6、改派单的消息；7、再来一单消息；8、抢单失败的消息；9、客户确认上车的消息；10、客户上车前取消的消息；
    private int flightStatus;
    private String title;
    private String reason;
    private ValueDesc<Integer> result;
    private String bookTime;
    private String fromAddress;
    private String orderId;
    private ValueDesc<Integer> orderStatus;
    private ValueDesc<String> orderType;
    private String toAddress;
    /**
     * income is kept as text here, unlike the BigDecimal income in the order records.
     */
    private String income;
    /**
     * Coordinates are primitive doubles, so a message without them reads 0.0 rather than null.
     */
    private double fromLatitude;
    private double fromLongitude;
    private double toLatitude;
    private double toLongitude;
    private String content;
    /**
     * 6种类型
     * 0	录音成功
     * 1	新单推送
     * 2	一口价改派
     * 3	乘客取消
     * 4	乘客修改目的地
     * 5	航班信息变化
     */
    private int eventType;
}
