/*
 * Models a paged list of order records. data carries paging counters and a list of records, and
 * each record holds passenger, flight and route details. Every nested class is Serializable, and
 * the outer class takes its base behaviour from BaseEntity.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class MoreResp extends BaseEntity {
    /**
     * Public mutable field with no accessors; it stays null until it is assigned.
     */
    public RecordEntity data;

    public static class RecordEntity implements Serializable {
        public int total;
        public int pageNum;
        public int pageSize;
        public int pages;
        /**
         * hasPre and hasNext are stored as received and are not worked out here from pageNum and
         * pages.
         */
        public boolean hasPre;
        public boolean hasNext;
        /**
         * Can be null or empty when a page has no records, so callers check both before iterating.
         */
        public List<ReplayEntity> records;

        public static class ReplayEntity implements Serializable {
            public String id;
            public ValueDesc<String> orderType;

            public String flightTime;

            public String passenger;

            public String phone;

            public String source;

            public String bookTime;
            /**
             * 0 :等待出发
             * 1  : 正在送往
             * 2 :已经到达机场
             * 3 :服务中
             * 4 :完单
             * 5 : 预约跳单
             */
            public int status;
            /**
             * -1	取消
             * 0	预约单
             * 1	一口价
             * 2	即刻
             * 3	包车

             */
            public ValueDesc<String> bookCarGrade;
            /**
             * 0	正常
             * 1	延误
             * 2	取消
             * 3	提前
             */
            public int flightStatus;
            public boolean cut_down;

            /**
             * Start and end use two classes with identical fields, so one cannot be assigned to
             * the other without copying.
             */
            public StartPositionEntity startPosition;
            public EndPositionEntity endPosition;

            public static class StartPositionEntity implements Serializable {

                /**
                 * Unset coordinates default to 0.0, which is a real position and not a missing
                 * marker.
                 */
                public double latitude;
                public double longitude;
                public String detail;
            }

            public static class EndPositionEntity implements Serializable {

                public double latitude;
                public double longitude;
                public String detail;
            }

        }
    }
}
