/*
 * Holds the SMS expiry time as a long, which defaults to 0.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class ForgetPwdSms {
    /**
     * 短信过期时间
     */
    private long expireIn;
}
