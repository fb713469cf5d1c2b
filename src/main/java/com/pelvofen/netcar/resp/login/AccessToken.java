/*
 * Login result for the client: access token, expiry, refresh token, member profile and limit
 * reason, plus login-guard details such as captcha need, failure count, remaining attempts and
 * lock timing.
 */
package com.pelvofen.netcar.resp.login;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description: 登录信息
 */
@Data
public class AccessToken implements Serializable {

    /**
     * The fixed serial id keeps the stream identifier unchanged instead of letting the runtime
     * derive one from the class shape.
     */
    private static final long serialVersionUID = 523302813712685246L;

    //令牌
    private String token;
    // 过期时间
    private Long expireIn;
    //刷新令牌
    private String refreshToken;
    //用户信息
    private MemberVo member;
    //限制原因
    private String limitReason;
    /**
     * Primitive flags default to false when not set, unlike the boxed counters below, which
     * default to null.
     */
    private boolean needCaptcha;        // 是否需要验证码
    /**
     * For this boolean field Lombok names the accessors isNewUser() and setNewUser().
     */
    private boolean isNewUser;          // 是否是新用户
    private boolean hasPassword;        // 是否设置了密码
    private Integer failCount;          // 失败次数
    private Integer remainingAttempts;  // 剩余尝试次数
    private Long lockedUntil;          // 锁定截止时间
    private Integer remainingMinutes;   // 剩余锁定分钟数
}
