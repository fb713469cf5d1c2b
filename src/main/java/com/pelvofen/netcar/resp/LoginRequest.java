package com.pelvofen.netcar.resp;

import lombok.Data;

/**
 * 登录的请求
 */
@Data
public class LoginRequest {
    // 登录方式
    private String  loginType;
    // 系统用户手机号
    private String phone;
    // 加密后的密码
    private String  encryptedPassword;
    // 加密后密码的AESKey
    private String  encryptedKey;
    // 加密后密码的初始向量iv
    private String  iv;
    // 短信验证码
    private String  smsCode;
    // 验证码key
    private String  captchaKey;
    // 输入的验证码内容
    private String  captchaCode;
}
