/*
 * Holder of service and order type and status codes, plus the order, service and current driver
 * ids.
 */
package com.pelvofen.netcar.entity;

public class ServiceOrderBean {
    public int servicetype;
    public int servicestatus;
    public String orderId;
    public int ordertype;
    public String serviceId;
    public String currentDriverId;
}
