/*
 * Pairs a service grade from CarGradeEnum with a score and a rate; Lombok's @Data adds accessors,
 * equals and hashCode over all three fields.
 */
package com.pelvofen.netcar.resp.index;

import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class CheTouScore {

    private CarGradeEnum serviceType;
    private BigDecimal score;
    private BigDecimal rate;

    public CheTouScore() {
    }

    public CheTouScore(CarGradeEnum serviceType, BigDecimal score, BigDecimal rate) {
        this.serviceType = serviceType;
        this.score = score;
        this.rate = rate;
    }
}
