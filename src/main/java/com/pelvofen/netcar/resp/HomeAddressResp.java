/*
 * Response wrapper extending BaseEntity; its data holds a home address, its coordinates as
 * doubles, and two start/end time windows as strings.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.entity.BaseEntity;

import java.io.Serializable;

public class HomeAddressResp extends BaseEntity{
    public RecordEntity data;
    public static class RecordEntity implements Serializable{
     public String homeDetail;
     public double homeLatitude;
     public double homeLongitude;

     public String backHomeTimeStart;
     public String backHomeTimeEnd;
     public String liveHomeTimeStart;
        public String liveHomeTimeEnd;
    }
}
