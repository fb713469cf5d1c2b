/*
 * Gathers a signing application's ID number, real name and certificate type, which defaults to 0.
 */
package com.pelvofen.netcar.resp.withdraw;

import lombok.Data;
import okhttp3.MultipartBody;

/**
 * The ID card images are OkHttp MultipartBody.Part values, so they can be attached directly to a
 * multipart request.
 */
@Data
public class SignApplyReq {
 /**
 * ```
 * 证件号码
 * ```
 */
 private String idCard;
 /**
 * ```
 * 真实姓名
 * ```
 */
 private String realName;
 /**
 * ```
 * 证件类型，默认 0
 * ```
 */
 private Integer certificateType = 0;
 /**
 * ```
 * 证件正面
 * ```
 */
 private MultipartBody.Part idCardFront;
 /**
 * ```
 * 证件反面
 * ```
 */
 private MultipartBody.Part idCardBack;
}
