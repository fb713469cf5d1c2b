/*
 * Holds the isPop and isExec flags, plus a status that defaults to 1.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class CheckChange {
    private Boolean isPop;
    private Boolean isExec;
    private Integer status = 1;
}
