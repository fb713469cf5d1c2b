/*
 * Serializable report holding a HistoryOrderUnit, an array of url strings, a remark and a goods
 * name.
 */
package com.pelvofen.netcar.entity;

import com.pelvofen.netcar.resp.history.HistoryOrderUnit;

import java.io.Serializable;

public class GoodsReportBean implements Serializable {
    public HistoryOrderUnit replayEntity;
    public String[] urls;
    public String remark;
    public String goodsName;
}
