/*
 * Bundles an access key pair, security token, bucket name, endpoint, callback URI, upload
 * directory and expiration time as one Serializable value, with Lombok @Data adding accessors and
 * equality.
 */
package com.selvito.air_pick_up_driver.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class OssAuth implements Serializable {

    public String accessKeyId;
    public String accessKeySecret;
    public String bucketName;
    public String callbackUri;
    public String endpoint;
    /**
     * Boxed Long, so an absent expiration stays null rather than zero.
     */
    public Long expirationTime;
    public String securityToken;
    public String uploadDir;

    /**
     * Written by hand, so Lombok keeps it and generates no toString of its own.
     */
    @Override
    public String toString() {
        return "OSSAuth(accessKeyId=" + getAccessKeyId() + ", accessKeySecret=" + getAccessKeySecret()
                + ", bucketName=" + getBucketName() + ", callbackUri=" + getCallbackUri() + ", endpoint="
                + getEndpoint() + ", expirationTime=" + getExpirationTime() + ", securityToken="
                + getSecurityToken() + ", uploadDir=" + getUploadDir() + ")";
    }

}
