/*
 * Holds the figures for an index screen: overall score, today's income and order count, waiting
 * orders, message count and per-grade scores. Three getters replace nulls with defaults and cut
 * amounts to two decimals. equals and hashCode read every field through the getters, so they
 * compare these adjusted values rather than the raw fields.
 */
package com.pelvofen.netcar.resp.index;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@Data
public class IndexStatsVo {

    /**
     * 总评分
     */
    private BigDecimal overallScore;

    /**
     * 今日收益
     */
    private BigDecimal todayIncome;

    /**
     * 今日接单数
     */
    private Long todayOrderCount;

    /**
     * 待接单数
     */
    private Long waitOrderCount;

    /**
     * 站内消息数
     */
    private Long messageCount;

    /**
     * List.equals compares this list element by element in order, using CheTouScore's equals.
     */
    private List<CheTouScore> cheTouScores;

    public Long getMessageCount() {
        // A null count reads as 0, so an unset count equals an explicit 0.
        return Optional.ofNullable(messageCount).orElse(0L);
    }

    public BigDecimal getOverallScore() {
        // A null score becomes 105.00; otherwise digits past two decimals are dropped toward zero,
        // so 4.567 gives 4.56 and -1.239 gives -1.23.
        return overallScore == null ? new BigDecimal("105.00") : overallScore.setScale(2, BigDecimal.ROUND_DOWN);
    }

    public BigDecimal getTodayIncome() {
        // Truncates the same way as the overall score, but a null income reads as zero.
        return todayIncome == null ? BigDecimal.ZERO : todayIncome.setScale(2, BigDecimal.ROUND_DOWN);
    }

    protected boolean canEqual(Object o) {
        return o instanceof IndexStatsVo;
    }

    // the counts are compared and hashed before the amounts
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IndexStatsVo)) {
            return false;
        }
        IndexStatsVo vo = (IndexStatsVo) o;
        if (!vo.canEqual(this)) {
            return false;
        }
        return Objects.equals(getTodayOrderCount(), vo.getTodayOrderCount())
                && Objects.equals(getWaitOrderCount(), vo.getWaitOrderCount())
                && Objects.equals(getMessageCount(), vo.getMessageCount())
                && Objects.equals(getOverallScore(), vo.getOverallScore())
                && Objects.equals(getTodayIncome(), vo.getTodayIncome())
                && Objects.equals(getCheTouScores(), vo.getCheTouScores());
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, multiplying by 59 and using 43 for
        // null, so objects that are equal hash alike.
        int result = 1;
        result = result * 59 + (getTodayOrderCount() == null ? 43 : getTodayOrderCount().hashCode());
        result = result * 59 + (getWaitOrderCount() == null ? 43 : getWaitOrderCount().hashCode());
        result = result * 59 + (getMessageCount() == null ? 43 : getMessageCount().hashCode());
        result = result * 59 + (getOverallScore() == null ? 43 : getOverallScore().hashCode());
        result = result * 59 + (getTodayIncome() == null ? 43 : getTodayIncome().hashCode());
        result = result * 59 + (getCheTouScores() == null ? 43 : getCheTouScores().hashCode());
        return result;
    }
}
