/*
 * Carries a score and a rate per car type, read-only through getters.
 */
package com.selvito.air_pick_up_driver.model.message;

import com.selvito.air_pick_up_driver.model.enums.CarType;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.math.BigDecimal;

/**
 * Equality covers all three fields, and BigDecimal equality also compares scale, so 1.0 and 1.00
 * differ.
 */
@Getter
@EqualsAndHashCode
public class CheTouScore2 {

    private CarType serviceType;
    private BigDecimal score;
    private BigDecimal rate;

    @Override
    public String toString() {
        return "CheTouScore(serviceType=" + getServiceType() + ", score=" + getScore() + ", rate=" + getRate() + ")";
    }
}
