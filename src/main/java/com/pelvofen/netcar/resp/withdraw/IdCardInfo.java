/*
 * Holds identity card number, name, phone and certificate type; isOther starts false.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class IdCardInfo {
    private String idCard;
    private String realName;
    private String phone;
    private Integer certificateType;
    private Boolean isOther = false;
}
