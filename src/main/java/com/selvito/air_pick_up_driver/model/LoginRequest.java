/*
 * Fields for a login request: the login type and phone, an encrypted password with its encrypted
 * key and IV offset, a quick-login SMS code, and a captcha key and code.
 */
package com.selvito.air_pick_up_driver.model;

import lombok.Data;

@Data
public class LoginRequest {

    /**
     * 登录方式
     */
    private String loginType;

    /**
     * 手机号
     */
    private String phone;

    /**
     * 加密后密码
     */
    private String encryptedPassword;

    /**
     * 加密后的秘钥KEY
     */
    private String encryptedKey;

    /**
     * 加密的偏移量
     */
    private String iv;

    /**
     * 快捷登录短信验证码
     */
    private String smsCode;

    /**
     * 验证码key
     */
    private String captchaKey;

    /**
     * 验证码
     */
    private String captchaCode;
}
