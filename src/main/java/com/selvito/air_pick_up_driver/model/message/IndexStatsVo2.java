/*
 * Gathers the figures for an index statistics view: score, today's income, order counts, message
 * count and per-car-type scores. Several getters normalize on read, replacing null or trimming to
 * two decimals, so callers and toString see those values rather than the raw fields.
 */
package com.selvito.air_pick_up_driver.model.message;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

@Getter
@EqualsAndHashCode
public class IndexStatsVo2 {
    private BigDecimal overallScore;
    private BigDecimal todayIncome;
    private Long todayOrderCount;
    private Long waitOrderCount;
    private Long messageCount;
    private List<CheTouScore2> cheTouScores;

    public List<CheTouScore2> getCheTouScores() {
        return cheTouScores;
    }

    public Long getMessageCount() {
        // A null count reads as 0L; order counts get no such default and may return null.
        return Optional.ofNullable(messageCount).orElse(0L);
    }

    // Falls back to 105.00 when no score has been set
    public BigDecimal getOverallScore() {
        if (overallScore == null) {
            return new BigDecimal("105.00");
        }
        // ROUND_DOWN truncates toward zero, so 4.567 reads as 4.56 and -4.567 as -4.56.
        return overallScore.setScale(2, BigDecimal.ROUND_DOWN);
    }

    public BigDecimal getTodayIncome() {
        if (todayIncome == null) {
            // A null income reads as ZERO with scale 0, so it prints "0", not "0.00".
            return BigDecimal.ZERO;
        }
        return todayIncome.setScale(2, BigDecimal.ROUND_DOWN);
    }

    @Override
    public String toString() {
        return "IndexStatsVo(overallScore=" + getOverallScore() + ", todayIncome=" + getTodayIncome()
                + ", todayOrderCount=" + getTodayOrderCount() + ", waitOrderCount=" + getWaitOrderCount()
                + ", messageCount=" + getMessageCount() + ", cheTouScores=" + getCheTouScores() + ")";
    }
}
