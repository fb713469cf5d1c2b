/*
 * Cancel-order response whose data holds a serializable record with one template string.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

/**
 * 取消订单
 */
public class CancleOrderTestResp extends BaseEntity {
    public RecordEntity data;

    public static class RecordEntity implements Serializable {
        public String template;
    }
}
