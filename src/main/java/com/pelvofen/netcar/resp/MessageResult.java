package com.pelvofen.netcar.resp;

import java.io.Serializable;

import lombok.Data;

/**
 * 消息结果
 */
@Data
public class MessageResult implements Serializable {

    /**  结果内容*/
    private String result;

    /**  是否等待确认*/
    private Boolean waitConfirm;

}
