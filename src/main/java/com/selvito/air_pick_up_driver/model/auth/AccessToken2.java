/*
 * Carries an access token with its expiry and refresh token, the member profile, and login-limit
 * state such as captcha need, failure counts and lock timing. Lombok @Data generates the
 * accessors, equals and hashCode, while toString is written out by hand.
 */
package com.selvito.air_pick_up_driver.model.auth;

import java.io.Serializable;

import lombok.Data;

@Data
public class AccessToken2 implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored instances after compatible field
     * changes.
     */
    private static final long serialVersionUID = 523302813712685246L;
    private String token;

    private Long expireIn;

    private String refreshToken;

    private MemberVo2 member;

    // 用户被锁的原因
    private String limitReason;

    private boolean needCaptcha;

    // 是否为新创建的用户
    private boolean isNewUser;

    // 是否设置密码
    private boolean hasPassword;

    // 登录失败次数
    private Integer failCount;

    // 剩余尝试次数
    private Integer remainingAttempts;

    // 锁定截止时间
    private Long lockedUntil;

    // 剩余等待时间（分钟）
    private Integer remainingMinutes;

    @Override
    public String toString() {
        // Lombok names the getter of the primitive boolean isNewUser as isNewUser() rather than
        // isIsNewUser(), which is the call used here; the label reads AccessToken.
        return "AccessToken(token=" + getToken() + ", expireIn=" + getExpireIn() + ", refreshToken="
                + getRefreshToken() + ", member=" + getMember() + ", limitReason=" + getLimitReason()
                + ", needCaptcha=" + isNeedCaptcha() + ", isNewUser=" + isNewUser() + ", hasPassword="
                + isHasPassword() + ", failCount=" + getFailCount() + ", remainingAttempts="
                + getRemainingAttempts() + ", lockedUntil=" + getLockedUntil() + ", remainingMinutes="
                + getRemainingMinutes() + ")";
    }
}
