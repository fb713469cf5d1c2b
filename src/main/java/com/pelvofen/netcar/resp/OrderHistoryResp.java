/*
 * Models a paged list of past orders with the same paging counters as MoreResp. Each record holds
 * only route, time, income and completion state.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderHistoryResp extends BaseEntity {
    public RecordEntity data;

    public static class RecordEntity implements Serializable {
        public int total;
        public int pageNum;
        public int pageSize;
        public int pages;
        public boolean hasPre;
        public boolean hasNext;
        public List<ReplayEntity> records;

        public static class ReplayEntity implements Serializable {
            /**
             * 接
             * 1  送机
             * 2 一口价
             * 3 包车
             */
            public String type;
            public String orderId;
            public String bookTime;
            public String fromAddress;
            public String toAddress;
            /**
             * BigDecimal keeps amounts exact; it is null when not sent.
             */
            public BigDecimal income;
            /**
             * 1 已完成   2 已取消
             */
            public int finished;
            //未完成订单
            public String reason;
        }
    }
}
