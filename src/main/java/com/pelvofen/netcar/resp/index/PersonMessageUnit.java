/*
 * Holds one personal message with its type, timestamps, read flag and aggregated order
 * notification, as a Lombok bean whose equality covers every field.
 */
package com.pelvofen.netcar.resp.index;

import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PersonMessageUnit {
    /**
     * 消息ID
     */
    private Long id;
    /**
     * 消息类型
     */
    private PersonMessageTypeEnum messageType;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 聚合后的消息通知内容
     */
    private RelateOrderInfo notification;
    /**
     * 是否已阅读
     */
    private Boolean hasRead = Boolean.FALSE;
    /**
     * Related record identifier, kept as text unlike the numeric message id.
     */
    private String relateId;
    /**
     * 需要处理的结果，如果是需要填充的信息，结果会放到这个字段
     */
    private String result;
    /**
     * 扩展信息
     */
    private String content;

}
