/*
 * Response wrapper whose data field carries an overall score analysis: objective, subjective and
 * positive-comment scores, each paired with its list of score details, plus an initial score.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;
import com.pelvofen.netcar.entity.ScoreDetailBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OverallAnalysisResp extends BaseEntity {
    public RecordEntity data;

    public static class RecordEntity implements Serializable {
        public BigDecimal objectiveScore;

        public List<ScoreDetailBean> objectives;

        public BigDecimal subjectiveScore;

        public List<ScoreDetailBean> subjectives;

        public BigDecimal goodComent;

        public List<ScoreDetailBean> goods;

        public BigDecimal initScore;
    }
}
