/*
 * Holds a driver's home address, coordinates and time windows, with time bounds kept as plain
 * strings.
 */
package com.pelvofen.netcar.resp.me;

import lombok.Data;

import java.io.Serializable;

/**
 * Fields are public yet also get Lombok accessors; unset coordinates read 0.0, not null, as
 * primitive doubles.
 */
@Data
public class DriverHomeAddr implements Serializable {

    private static final long serialVersionUID = -6075996813934857494L;

    /**
     * 司机回家时间结束
     */
    public String backHomeTimeEnd;

    /**
     * 司机回家时间开始
     */
    public String backHomeTimeStart;

    /**
     * 司机家的详细地址
     */
    public String homeDetail;

    /**
     * 司机家的纬度（y）
     */
    public double homeLatitude;

    /**
     * 司机家的经度（x）
     */
    public double homeLongitude;

    /**
     * 司机在家时间结束
     */
    public String liveHomeTimeEnd;

    /**
     * 司机在家时间开始
     */
    public String liveHomeTimeStart;
    
}
