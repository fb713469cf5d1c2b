/*
 * Holds a map point as latitude, longitude and a text description.
 */
package com.pelvofen.netcar.resp.index;

import lombok.Data;

@Data
public class PositionVo {
    private Double latitude;
    private Double longitude;
    private String detail;
}
