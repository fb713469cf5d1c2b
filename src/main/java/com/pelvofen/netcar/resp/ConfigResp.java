/*
 * Response wrapper extending BaseEntity whose serializable data record holds only a service phone
 * number.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class ConfigResp extends BaseEntity {
    public RecordEntity data ;
    public static class RecordEntity  implements Serializable {
        public String servicePhone;
    }
}
