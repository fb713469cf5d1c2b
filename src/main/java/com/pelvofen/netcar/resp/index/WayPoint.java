/*
 * Waypoint response with latitude, longitude, name, detail and an integer state; Lombok generates
 * accessors.
 */
package com.pelvofen.netcar.resp.index;

import lombok.Data;

/**
 * 途径点响应对象
 */
@Data
public class WayPoint {

    private Double lat;

    private Double lng;

    private String name;

    private String detail;

    private Integer state;
}
