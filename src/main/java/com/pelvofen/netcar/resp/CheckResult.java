/*
 * Lombok data holder for a check outcome: state starting at 0, a message, and nested identity
 * details.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

@Data
public class CheckResult {
    private Integer state = 0;
    private String message;
    private AuthInfo authInfo;


    @Data
    public static class AuthInfo {
        private String realName;
        private String idCard;
        private String phone;
        private String picture;
    }
}
