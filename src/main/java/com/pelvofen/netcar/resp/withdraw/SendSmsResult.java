/*
 * Carries the outcome of an SMS send: success flag, error message, validity in seconds and whether
 * a captcha is needed.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;

@Data
public class SendSmsResult {
 /**
 * ```
 * 是否需要验证码
 * ```
 */
 private boolean isNeedCaptcha = false;
 /**
 * ```
 * 有效期，单位秒
 * ```
 */
 private int expireTime;
 /**
 * ```
 * 是否已经发送完成
 * ```
 */
 private Boolean isOk;
 /**
 * ```
 * 错误信息
 * ```
 */
 private String msg;
}
