/*
 * Lombok data holder for two nullable flags and a status defaulting to 1.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

@Data
public class CheckChange {
    private Boolean isPop;
    private Boolean  isExec;
    private Integer status = 1;
}
