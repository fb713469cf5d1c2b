/*
 * Cancel-order response: the BaseEntity fields plus a plain string payload.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

/**
 * 取消订单
 */
public class CancelOrderResp extends BaseEntity {
    public String data;
}
