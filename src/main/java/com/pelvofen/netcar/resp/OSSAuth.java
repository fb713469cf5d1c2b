/*
 * Holds temporary object-storage credentials together with the bucket, endpoint, callback and
 * upload folder. The fields are public, and Lombok @Data also generates accessors, equals,
 * hashCode and toString.
 */
package com.pelvofen.netcar.resp;

import lombok.Data;

import java.io.Serializable;

@Data
public class OSSAuth implements Serializable {
    /**
     * AccessKeyId
     */
    public String accessKeyId;
    /**
     * AccessKeySecret
     */
    public String accessKeySecret;
    /**
     * 文件空间名字
     */
    public String bucketName;
    /**
     * 回调接口
     */
    public String callbackUri;
    /**
     * 网络请求地址
     */
    public String endpoint;

    /**
     * A boxed Long, so it can be null when no expiry was sent.
     */
    public Long expirationTime;
    /**
     * SecurityToken
     */
    public String securityToken;
    /**
     * 保存路径
     */
    public String uploadDir;
}
