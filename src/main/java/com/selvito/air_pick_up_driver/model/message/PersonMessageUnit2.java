/*
 * Describes one person's notification: its type, timestamps kept as strings, an optional related
 * order, a read flag and text.
 */
package com.selvito.air_pick_up_driver.model.message;

import com.selvito.air_pick_up_driver.model.enums.NotificationType;

import lombok.Data;

/**
 * 消息详情
 */
@Data
public class PersonMessageUnit2 {
    private Long id;
    private NotificationType messageType;//消息类型
    private String createTime;//创建时间
    private String updateTime;//更新时间
    private RelateOrderInfo2 notification;// 相关订单
    /**
     * Starts as false, so a new instance reads as unread until set, though the setter can still
     * store null.
     */
    private Boolean hasRead = false;//是否已读
    private String relateId;//关联的id
    private String result;//结果
    private String content;//消息内容

    @Override
    public String toString() {
        return "PersonMessageUnit(id=" + getId() + ", messageType=" + getMessageType() + ", createTime="
                + getCreateTime() + ", updateTime=" + getUpdateTime() + ", notification=" + getNotification()
                + ", hasRead=" + getHasRead() + ", relateId=" + getRelateId() + ", result=" + getResult()
                + ", content=" + getContent() + ")";
    }
}
