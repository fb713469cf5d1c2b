/*
 * Pairs a description with a numeric value; toString returns only the description.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class AccountType {
    private String desc;
    private Integer value;

    @Override
    public String toString() {
        return desc;
    }
}
