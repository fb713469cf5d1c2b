/*
 * Extends ApiResponse with one page of point history: paging counters and a hasNext flag in
 * PointPage, and records grouping ScoreItems under a date string.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.entity.ApiResponse;
import com.selvito.air_pick_up_driver.entity.ScoreItem;

import java.io.Serializable;
import java.util.List;

public class PointHistoryResponse extends ApiResponse {
    public PointPage data;

    public static class PointPage implements Serializable {

        public int pageNum;
        public int pageSize;
        public int pages;
        public int total;
        public boolean hasNext;

        public List<PointRecord> records;

    }

    /**
     * Serializable like PointPage, whose records list holds these entries.
     */
    public static class PointRecord implements Serializable {
        public String chagePointDate;
        public List<ScoreItem> goodPointInfos;
    }

}
