/*
 * Carries a response whose data holds a token and a reason string, added to what BaseEntity
 * provides.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class NoCertificationResp extends BaseEntity {

        public RecordEntity data;

        public static class RecordEntity implements Serializable {
                public String token;
                public String reason;
        }
}
