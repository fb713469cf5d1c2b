/*
 * Extends ApiResponse with a data payload holding score item lists for objective, subjective and
 * good evaluations, plus BigDecimal scores.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.entity.ApiResponse;
import com.selvito.air_pick_up_driver.entity.ScoreItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class EvaluationResponse extends ApiResponse {
    public EvaluationData data;

    /**
     * Static nested, so it is created without an enclosing EvaluationResponse; its public fields
     * have no defaults, so unset ones stay null.
     */
    public static class EvaluationData implements Serializable {

        /**
         * 客观评价
         */
        public List<ScoreItem> objectives;
        /**
         * 主观评价
         */
        public List<ScoreItem> subjectives;
        /**
         * 优秀评价
         */
        public List<ScoreItem> goods;
        /**
         * 初始评分
         */
        public BigDecimal initScore;
        /**
         * 客观评分
         */
        public BigDecimal objectiveScore;
        /**
         * 主观评分
         */
        public BigDecimal subjectiveScore;

        /**
         * 优秀评论数
         */
        public BigDecimal goodComent;
    }
}
