/*
 * Response model for a driver's score. Its data holds the current total score and two point
 * breakdowns, an old one and a new one, each split into initial, good and negative points.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.entity.ApiResponse;
import java.io.Serializable;
import java.math.BigDecimal;

public class ScoreWrapper extends ApiResponse {
    public ScoreInfo data;

    public static class ScoreInfo implements Serializable {
        //当前分数
        public double curTotalScore;
        public PointsChange oldChangeScore;
        public PointsChange newChangeScore;
    }

    public static class PointsChange implements Serializable {
        //初始分
        public BigDecimal initPoints;
        //好评
        public BigDecimal goodPoints;
        //负面
        public BigDecimal negativePoints;
    }
}
