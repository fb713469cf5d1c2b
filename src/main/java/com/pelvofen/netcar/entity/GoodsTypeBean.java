/*
 * Goods type entry pairing a display name with a selected flag.
 */
package com.pelvofen.netcar.entity;

public class GoodsTypeBean {
    /**
     * 名称
     */
    public String name;
    /**
     * 是否选中
     */
    public boolean selected;

}
