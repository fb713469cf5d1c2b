/*
 * Maps vehicle grade strings to Chinese labels, and parses a grade string to a constant, with
 * UNKNOWN as the fallback.
 */
package com.pelvofen.netcar.resp.enums;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum CarGradeEnum {
    ECONOMICS("ECONOMICS", "经济型"),
    COMFORT("COMFORT", "舒适型"),
    LUXUR("LUXUR", "豪华型"),
    BUSINESS("BUSINESS", "商务型"),
    /**
     * The matched string is "BUSINESS_COMFORT", not the constant name; parse compares against
     * value only, so "COMFORT_BUSINESS" returns UNKNOWN.
     */
    COMFORT_BUSINESS("BUSINESS_COMFORT", "舒适商务"),
    LUXUR_BUSINESS("BUSINESS_LUXUR", "豪华商务"),
    UNKNOWN("UNKNOWN", "未知车型");

    private String value;
    private String desc;

    /**
     * Matching is exact and case-sensitive; null or "comfort" both fall through to UNKNOWN.
     */
    public static CarGradeEnum parse(String s) {
        return Arrays.stream(CarGradeEnum.values())
                .filter(cge -> cge.getValue().equals(s))
                .findFirst().orElse(CarGradeEnum.UNKNOWN);
    }
}
