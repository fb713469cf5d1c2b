/*
 * Holds an unsigning outcome as a Boolean flag plus reason text.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class ContractingUnSignResult {
    private Boolean result;
    private String reason;
}
