/*
 * Holds a signing outcome as an Integer code plus reason text.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class ContractingSignResult {
    private Integer result;
    private String reason;
}
