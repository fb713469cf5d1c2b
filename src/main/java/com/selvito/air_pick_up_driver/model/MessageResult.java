/*
 * A serializable result string plus a waitConfirm flag, which may be null.
 */
package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class MessageResult implements Serializable {

    private String result;

    private Boolean waitConfirm;

}
