/*
 * Response whose data holds the current total score and two snapshots of initial, good and
 * negative points, one labelled old and one labelled new.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;
import java.math.BigDecimal;

public class TodayChangeResp extends BaseEntity {
    public RecordEntity data;

    public static class ScoreChangeEntity implements Serializable {
        public BigDecimal initPoints;

        public BigDecimal goodPoints;

        public BigDecimal negativePoints;
    }

    public static class RecordEntity implements Serializable {
        public double curTotalScore;

        public ScoreChangeEntity oldChangeScore;

        public ScoreChangeEntity newChangeScore;
    }
}
