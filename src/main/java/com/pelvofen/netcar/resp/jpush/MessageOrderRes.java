/*
 * Order dispatch message whose payload sits in the public nested data object, read and written
 * directly as fields with no accessors.
 */
package com.pelvofen.netcar.resp.jpush;

import com.pelvofen.netcar.entity.BaseEntity;

/**
 * 发单
 */
public class MessageOrderRes extends BaseEntity {
    public OrderInfo data;

    public static class OrderInfo {
        public String orderId;
        public String fromAddress;
        public String toAddress;
        public String bookTime;
        /**
         * Status here is a raw Integer and type a String, not the enum types the push notification
         * uses.
         */
        public Integer orderStatus;
        public String orderType;
        public String content;
    }
}
