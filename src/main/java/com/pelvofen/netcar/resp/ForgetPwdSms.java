/*
 * Lombok holder for an SMS expiry value.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

@Data
public class ForgetPwdSms {
    /** 短信的过期时间*/
    private long expireIn;

    /**
     * Non-positive expireIn yields 300 (5 * 60); 120 stays 120.
     */
    public long getExpireTime(){
        return expireIn <= 0 ?  5 * 60 : expireIn;
    }
}
