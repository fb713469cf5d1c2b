/*
 * Response wrapper extending BaseEntity for a paged message list: the data record carries page
 * number, size, page count, total and next/previous flags, and its records hold each message's id,
 * type, read state and a nested notification.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MessageResp extends BaseEntity {
    public RecordEntity data;

    public static class RecordEntity implements Serializable {
        public int pageNum;
        public int pageSize;
        public int pages;
        public int total;
        public boolean hasNext;
        public boolean hasPre;
        public List<ReplayEntity> records;

        public static class ReplayEntity implements Serializable {
            public Long id;
            public String createTime;
            public Integer type;
            public boolean hasRead;
            /**
             * Starts false until a value is assigned.
             */
            public boolean allowOpt = false;
            public NotificationContent notification;

            public static class NotificationContent implements Serializable {
                public String relateId;
                public String time;
                public String content;
                public String start;
                public String end;
            }
        }
    }
}
