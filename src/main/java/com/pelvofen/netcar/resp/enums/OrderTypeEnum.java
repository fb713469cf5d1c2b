/*
 * Maps trip type strings to Chinese labels, and parses a type string to a constant, with UNKNOWN
 * as the fallback.
 */
package com.pelvofen.netcar.resp.enums;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum OrderTypeEnum {
    PICK_UP("PICK_UP", "接机"),
    DROP_OFF("DROP_OFF", "送机"),
    MEET_STATION("MEET_STATION", "接站"),
    SEND_STATION("SEND_STATION", "送站"),
    REAL_TIME("REAL_TIME", "实时"),
    /**
     * The stored value is mixed-case "Unknown"; parse("UNKNOWN") still returns this constant, but
     * only through the fallback.
     */
    UNKNOWN("Unknown", "未知");

    private final String value;
    private final String desc;

    /**
     * The match is an exact, case-sensitive equals, so null input returns UNKNOWN.
     */
    public static OrderTypeEnum parse(String s) {
        return Arrays.stream(OrderTypeEnum.values())
                .filter(ote -> ote.getValue().equals(s))
                .findFirst()
                .orElse(OrderTypeEnum.UNKNOWN);
    }
}
