/*
 * Paged response of score detail history. Its data holds the paging counters and a list of
 * records, and each record groups the score details under one change date.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;
import com.pelvofen.netcar.entity.ScoreDetailBean;

import java.io.Serializable;
import java.util.List;

public class ScoreDetailResp extends BaseEntity {
    public RecordEntity data;

    public static class ScoreBaseEntity implements Serializable {
        public String chagePointDate;

        public List<ScoreDetailBean> goodPointInfos;
    }

    public static class RecordEntity implements Serializable {
        public int total;

        public int pageNum;

        public int pageSize;

        public int pages;

        /**
         * Tells the caller whether a further page can be requested after this one.
         */
        public boolean hasNext;

        public List<ScoreBaseEntity> records;
    }
}
