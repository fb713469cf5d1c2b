/*
 * Holds a driver's home as a detail string plus latitude and longitude, with start and end strings
 * for two time windows; the fields are public and also reachable through Lombok accessors.
 */
package com.selvito.air_pick_up_driver.assign;

import lombok.Data;

import java.io.Serializable;

@Data
public class DriverHomeAddress implements Serializable {

    private static final long serialVersionUID = -6075996813934857494L;

    public String backHomeTimeEnd;

    public String backHomeTimeStart;

    public String homeDetail;
    /**
     * Primitive doubles, so an unset coordinate reads 0.0, not null.
     */
    public double homeLatitude;
    public double homeLongitude;
    public String liveHomeTimeEnd;
    public String liveHomeTimeStart;

    @Override
    public String toString() {
        // Labelled DriverHomeAddr; prints the time strings as stored, without parsing them.
        return "DriverHomeAddr(backHomeTimeEnd=" + getBackHomeTimeEnd() + ", backHomeTimeStart="
                + getBackHomeTimeStart() + ", homeDetail=" + getHomeDetail() + ", homeLatitude=" + getHomeLatitude()
                + ", homeLongitude=" + getHomeLongitude() + ", liveHomeTimeEnd=" + getLiveHomeTimeEnd()
                + ", liveHomeTimeStart=" + getLiveHomeTimeStart() + ")";
    }
}
