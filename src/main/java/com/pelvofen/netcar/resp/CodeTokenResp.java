/*
 * Response wrapper extending BaseEntity whose data record carries a token string and its expireIn
 * value.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class CodeTokenResp extends BaseEntity{
    public RecordEntity data;
    public static class RecordEntity implements Serializable{
       public String token;
       public long expireIn;
    }
}
