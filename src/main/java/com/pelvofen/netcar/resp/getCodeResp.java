/*
 * Response for getting a code; data wraps a nested serializable record whose only field is
 * expireIn, a long.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class getCodeResp extends BaseEntity {

    public RecordEntity data;
    public static class RecordEntity implements Serializable {
        public long expireIn;
    }
}
