/*
 * Route point with coordinates, name, detail and an integer state; Lombok supplies accessors and
 * toString labels it WayPoint.
 */
package com.selvito.air_pick_up_driver.model.message;

import lombok.Data;

@Data
public class WayPoint2 {
    private Double lat;
    private Double lng;
    private String name;
    private String detail;
    private Integer state;

    @Override
    public String toString() {
        return "WayPoint(lat=" + getLat() + ", lng=" + getLng() + ", name=" + getName() + ", detail="
                + getDetail() + ", state=" + getState() + ")";
    }
}
