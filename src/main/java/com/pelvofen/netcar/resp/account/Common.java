/*
 * Lombok data base class that holds account amounts as strings, shared by AccountInfo and each
 * nested Balance.
 */
package com.pelvofen.netcar.resp.account;

import lombok.Data;

@Data
public class Common {

    public static final String ZERO = "0";
    private String usable;                //可用余额
    private String displayUsable;        //显示可用余额
    private String settlement;          //结算金额
    private String freeze;              //冻结金额
    private String total;               //总金额
}
