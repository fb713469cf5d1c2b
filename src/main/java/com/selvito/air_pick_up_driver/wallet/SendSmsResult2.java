/*
 * Reports the outcome of sending an SMS: whether a captcha is needed, the expiry time, a success
 * flag and a message.
 */
package com.selvito.air_pick_up_driver.wallet;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class SendSmsResult2 {
    // 是否需要验证码
    private boolean isNeedCaptcha = false;

    // 过期时间
    private int expireTime;

    // 是否成功
    private Boolean isOk;

    // 描述
    private String msg;

    @Override
    public String toString() {
        return "SendSmsResult(isNeedCaptcha=" + isNeedCaptcha() + ", expireTime=" + getExpireTime() + ", isOk="
                + getIsOk() + ", msg=" + getMsg() + ")";
    }
}
